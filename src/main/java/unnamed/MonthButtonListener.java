/*
 * Resets the calendar to the current month on a click. The header shows today in month format, any
 * selected date range is cleared, and a new CalendarPagerAdapter anchored at today replaces the
 * pager's adapter.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.solrolix.medicalog.LogCalendar;
import com.solrolix.medicalog.extra.HeaderView;

import java.util.Date;

public class MonthButtonListener implements View.OnClickListener {

    final LogCalendar calendar;
    final HeaderView header;
    final ViewPager pager;

    public MonthButtonListener (LogCalendar calendar, HeaderView header,
            ViewPager pager) {
        this.calendar = calendar;
        this.header = header;
        this.pager = pager;
    }

    @Override
    public void onClick (View v) {
        Date today = DateHelper.now();
        header.setTime(today, HeaderView.TIME_FORMAT.MONTH);
        // Cleared before the new adapter is built, so its grids find no range to reapply.
        LogCalendar.setDateRange(calendar, null);
        CalendarPagerAdapter adapter = new CalendarPagerAdapter(calendar, today);
        pager.setAdapter(adapter);
        // 140 / 2 - 1 = 69, which dateAt maps to offset 0, the month of today.
        pager.setCurrentItem(adapter.getCount() / 2 - 1);
    }

}
