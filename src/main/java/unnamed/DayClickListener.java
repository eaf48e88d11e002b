/*
 * Click listener that captures a grid cell's day number, date and day info when the cell is bound
 * and forwards them to MonthGridAdapter.onDayClick.
 */
package unnamed;

import android.view.View;

import java.util.Date;

class DayClickListener implements View.OnClickListener {
    final Object item;
    final MonthGridAdapter adapter;
    final Date date;
    final int day;

    DayClickListener(MonthGridAdapter adapter, int day, Date date, Object item) {
        this.adapter = adapter;
        this.day = day;
        this.date = date;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.onDayClick(view, day, date, item);
    }
}
