package unnamed;

import android.support.v4.view.ViewPager;

import com.solrolix.medicalog.extra.HeaderView;

import java.util.Date;

/**
 * Keeps the header and stored day in step with the page being scrolled to.
 */
class StatsPageChangeListener implements ViewPager.OnPageChangeListener {

    final StatisticsActivity activity;
    final ViewPager pager;
    final HeaderView header;

    StatsPageChangeListener (StatisticsActivity activity, ViewPager pager,
            HeaderView header) {
        this.activity = activity;
        this.pager = pager;
        this.header = header;
    }

    @Override
    public void onPageSelected (int position) {
    }

    @Override
    public void onPageScrolled (int position, float positionOffset,
            int positionOffsetPixels) {
        // During a drag, position is the page on the left of the visible pair.
        Date date = ((StatsPagerAdapter) pager.getAdapter()).dateAt(position);
        // In year mode neighbouring pages are about 365 days apart, so the header updates as soon
        // as a drag starts.
        if (positionOffset == 0 ||
                Math.abs(DateHelper.daysBetween(header.getCurrentDate(), date)) >= 62) {
            // Header can be updated immediately if the page is completely
            // visible, or if there's a large gap between the current and
            // the next month.
            header.setTime(date, header.getCurrentFormat());
            // Kept equal to the header date, which the calendar opener passes on.
            activity.ownerAndDate.currentDay = date;
        }
    }

    @Override
    public void onPageScrollStateChanged (int state) {
    }

}
