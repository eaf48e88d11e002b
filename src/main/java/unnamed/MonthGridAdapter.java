/*
 * Abstract month grid: computeDays lays out a cell per day, preceded by blank cells that align day
 * 1 under its weekday, and subclasses supply the layout, the binding, the click handling and
 * loadEvents. Events arrive later through MonthDataTask, so getItem returns null until they load.
 * Changing month and then calling refresh rebuilds the grid and starts a new load.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrolix.medicalog.extra.MyApp;

import java.util.Calendar;
import java.util.Date;

/**
 * Universal adapter for day grid for month view.
 * 
 * Can be base for any month view that is rendered in blocks containing
 * day of month and related information. Contains utility methods to 
 * setup adapter, generates blank views and asynchronously loads info 
 * about days in month.
 */
public abstract class MonthGridAdapter extends BaseAdapter {

    private View blankView;
    private Context context;

    //day of month for every grid cell, 0 for blank cells before the
    //first day of the month
    private int[] dayNumbers;

    int firstDayOffset = 0;

    public MonthGridAdapter(Context context, Date initialMonth) {
        this.context = context;

        // The application context must be MyApp, which supplies the first day of the week compared
        // against DAY_OF_WEEK below.
        firstDayOffset = ((MyApp) context.getApplicationContext()).getFirstDayOfWeek();
        // month is a UTC calendar pinned to day 1; computeDays reads its weekday.
        month = DateHelper.calendarFor(initialMonth);
        month.set(Calendar.DAY_OF_MONTH, 1);

        blankView = new View(this.context);
        blankView.setClickable(false);
        blankView.setFocusable(false);
        blankView.setId(10002);

        computeDays();
    }

    private void computeDays() {
        int maxValue = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Blank cells before day 1, e.g. a month starting Wednesday (4) with weeks starting Monday
        // (2) gives (4 - 2 + 7) % 7 = 2 blanks and 32 cells for a 30-day month.
        int skipDays = (month.get(Calendar.DAY_OF_WEEK) - firstDayOffset + 7) % 7;

        dayNumbers = new int[maxValue + skipDays];
        int day = 1;

        while (skipDays < dayNumbers.length) {
            dayNumbers[skipDays] = day;
            day++;
            skipDays++;
        }
    }

    /**
     * Event info keyed by day of month; written by MonthDataTask's background step and null before
     * the first load.
     */
    SparseArray events;

    protected abstract SparseArray loadEvents(Date month);

    protected abstract void onDayClick(View dayView, int dayNumber, Date month, Object dayInfo);

    /**
     * Order matters: the grid is rebuilt and shown before loading, and the task reads month when
     * it runs.
     */
    protected synchronized void refresh() {
        computeDays();
        notifyDataSetChanged();
        new MonthDataTask(this).execute();
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return dayNumbers.length;
    }

    @Override
    public Object getItem(int position) {
        int dayNum = position < dayNumbers.length? dayNumbers[position]: 0;
        return dayNum > 0 && events != null? events.get(dayNum): null;
    }

    @Override
    public long getItemId(int position) {
        // Blank cells all report id 0.
        return dayNumbers[position];
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int dayNumber = dayNumbers[position];
        if (dayNumber == 0) {
            // Each blank cell needs a view of its own, since a view can be a child only once.
            if (view == null || view.getId() != blankView.getId()) {
                view = new View(context);
                view.setId(blankView.getId());
            }
            return view;
        }

        // A recycled blank view cannot host a day layout, so a day cell inflates a fresh one in
        // that case.
        if (view == null || view.getId() == blankView.getId()) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(getLayoutResource(), parent, false);
        }

        // Clones month so setting the day does not move the adapter's month.
        Calendar dateRef = (Calendar) month.clone();
        dateRef.set(Calendar.DAY_OF_MONTH, dayNumber);
        Date refDate = dateRef.getTime();

        Object dayInfo = getItem(position);
        bindDayView(view, dayNumber, refDate, dayInfo);
        view.setOnClickListener(new DayClickListener(this, dayNumber, refDate, dayInfo));

        return view;
    }

    protected abstract int getLayoutResource();
    protected abstract void bindDayView(View view, int day, Date month, Object dayInfo);

    protected Calendar month;

}
