/*
 * Keeps the calendar header's date in step with the day-grid pager as the user swipes.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.solrolix.medicalog.LogCalendar;
import com.solrolix.medicalog.extra.HeaderView;

import java.util.Date;

public class LogPageChangeListener implements ViewPager.OnPageChangeListener {

    final LogCalendar calendar;
    final ViewPager pager;
    final HeaderView header;

    public LogPageChangeListener(LogCalendar calendar, ViewPager pager, HeaderView headerView) {
        this.calendar = calendar;
        this.pager = pager;
        this.header = headerView;
    }

    @Override
    public void onPageSelected(int position) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Date date = ((CalendarPagerAdapter) pager.getAdapter()).dateAt(position);
        // Sets the header once a scroll settles (offset 0), or mid-scroll when the page date is 62
        // or more days from the header's date. For example, a header on 1 January and a page on 15
        // March are 73 days apart, so the header updates at once. The header's current format is
        // kept.
        if (positionOffset == 0 || Math.abs(DateHelper.daysBetween(header.getCurrentDate(), date)) >= 62) {
            header.setTime(date, header.getCurrentFormat());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

}
