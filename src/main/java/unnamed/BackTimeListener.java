/*
 * Moves the statistics pager one page back, with a smooth scroll, each time the header reports a
 * date change; the date passed in is not used.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import java.util.Date;

class BackTimeListener implements DateChangeCallback {

    final StatisticsActivity activity;
    final ViewPager pager;

    BackTimeListener (StatisticsActivity activity, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }

    @Override
    public void onDateChanged (Date date) {
        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
    }

}
