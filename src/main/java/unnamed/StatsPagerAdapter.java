/*
 * Pages over 200 consecutive periods of the header's current format, centred on the period
 * containing now. Each page comes from the activity's createPage, or from a placeholder layout
 * when that returns null. refresh recomputes the base period start, and dateAt reads the format at
 * each call, so after a format change pages step in the new unit.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.HeaderView;

import java.util.Date;

public class StatsPagerAdapter extends PagerAdapterBase {

    final StatisticsActivity activity;

    HeaderView header;
    private Date date;

    public StatsPagerAdapter (StatisticsActivity activity, HeaderView header) {
        this.activity = activity;
        this.header = header;

        this.date = DateHelper.now();
        this.date = header.startOfPeriod(date);
    }

    final Date dateAt (int position) {
        // Position 99 gives offset 0, the base period; 100 gives one unit later (a month or a
        // year, through getCalField); 0 gives 99 units earlier.
        return DateHelper.plusField(date, header.getCurrentFormat().getCalField(),
                position - getCount() / 2 + 1);
    }

    @Override
    public int getCount () {
        return 100 * 2;
    }

    @Override
    public int getItemPosition (Object object) {
        // POSITION_NONE makes the pager rebuild every page after refresh.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem (View container, int position) {
        Date date = dateAt(position);
        View view = activity.createPage(container, date, header);

        // createPage adds non-null views itself, so only the placeholder is added here.
        if (view == null) {
            view = View.inflate(activity, R.layout.nothing_reported_item, null);
            ((ViewPager) container).addView(view, 0);
        }

        return view;
    }

    @Override
    public void destroyItem (View container, int position, Object view) {
        ((ViewPager) container).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject (View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState () {
        return null;
    }

    @Override
    public void refresh () {
        date = DateHelper.now();
        date = header.startOfPeriod(date);
        super.refresh();
    }

}
