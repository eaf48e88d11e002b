/*
 * Supplies one month grid per ViewPager page over a fixed span of months around a start date.
 * dateAt maps each position to a month. A recycled grid is pointed at its month and the calendar's
 * member again. A new grid gets its own CalendarDayAdapter, whose days are computed by a runnable
 * posted to the grid. Both paths reapply the calendar's selected date range when one is set.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.solrolix.medicalog.LogCalendar;
import com.solrolix.medicalog.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarPagerAdapter extends PagerAdapterBase {

    final LogCalendar calendar;

    private Date startDate;
    private List recycledViews = new ArrayList();

    public CalendarPagerAdapter (LogCalendar calendar, Date date) {
        this.calendar = calendar;
        // Cloned because Date is mutable; later changes to the caller's object cannot shift the
        // pages.
        this.startDate = (Date) date.clone();
    }

    @Override
    public int getCount () {
        // 140 pages, so the middle is at 70 and dateAt's offset is zero at position 69.
        return 70 * 2;
    }

    @Override
    public int getItemPosition (Object object) {
        // POSITION_NONE makes the pager treat every page as gone on a data change, so all visible
        // grids are rebuilt.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem (final View container, int position) {
        Date date = dateAt(position);

        GridView view;
        // A grid from the pool keeps its CalendarDayAdapter, which only needs the new month and
        // member.
        if (recycledViews.size() > 0) {
            view = (GridView) recycledViews.remove(0);
            CalendarDayAdapter adapter = (CalendarDayAdapter) view.getAdapter();
            adapter.showMonth(date, LogCalendar.getMemberId(calendar));
            if (LogCalendar.getDateRange(calendar) != null) {
                adapter.setSelectedRange(LogCalendar.getDateRange(calendar));
            }
        } else {
            view = (GridView) calendar.getLayoutInflater().inflate(R.layout.log_calendar_day_grid, null);
            final CalendarDayAdapter adapter = new CalendarDayAdapter(calendar, date, LogCalendar.getMemberId(calendar));
            view.setAdapter(adapter);
            view.post(new GridRefreshThread(this, adapter));
            if (LogCalendar.getDateRange(calendar) != null) {
                adapter.setSelectedRange(LogCalendar.getDateRange(calendar));
            }
        }

        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem (View container, int position, Object view) {
        GridView gridView = (GridView) view;
        ((ViewPager) container).removeView(gridView);
        // The pool holds at most five grids; any further destroyed grid is dropped.
        if (recycledViews.size() < 5) {
            recycledViews.add(gridView);
        }
    }

    @Override
    public boolean isViewFromObject (View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState () {
        return null;
    }

    public Date dateAt (int position) {
        // Offset is position - 70 + 1: position 69 gives the start month, position 0 gives 69
        // months earlier, and position 139 gives 70 months later.
        return DateHelper.plusField(startDate, Calendar.MONTH, position - getCount() / 2 + 1);
    }

}
