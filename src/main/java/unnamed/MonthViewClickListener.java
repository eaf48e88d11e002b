/*
 * Switches the statistics screen to month mode on a click. The switch is skipped when the header
 * already shows month format, so a repeated click does not reset the pager.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.extra.HeaderView;

class MonthViewClickListener implements View.OnClickListener {

    final StatisticsActivity activity;
    final HeaderView header;

    MonthViewClickListener (StatisticsActivity activity,
            HeaderView header) {
        this.activity = activity;
        this.header = header;
    }

    @Override
    public void onClick (View v) {
        if (!header.getCurrentFormat().equals(HeaderView.TIME_FORMAT.MONTH)) {
            activity.showMode(HeaderView.TIME_FORMAT.MONTH);
        }
    }

}
