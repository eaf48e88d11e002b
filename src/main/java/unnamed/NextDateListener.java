/*
 * Date-step callback that ignores the date it gets and moves the calendar pager one page forward
 * with a smooth scroll.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.solrolix.medicalog.LogCalendar;

import java.util.Date;

public class NextDateListener implements DateChangeCallback {

    final LogCalendar calendar;
    final ViewPager pager;

    public NextDateListener(LogCalendar calendar, ViewPager pager) {
        this.calendar = calendar;
        this.pager = pager;
    }

    @Override
    public void onDateChanged(Date date) {
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
    }

}
