/*
 * Switches the statistics screen to year mode on a click. The switch is skipped when the header
 * already shows year format, so a repeated click does not reset the pager.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.extra.HeaderView;

class YearViewClickListener implements View.OnClickListener {

    final StatisticsActivity activity;
    final HeaderView header;

    YearViewClickListener (StatisticsActivity activity,
            HeaderView header) {
        this.activity = activity;
        this.header = header;
    }

    @Override
    public void onClick (View v) {
        if (!header.getCurrentFormat().equals(HeaderView.TIME_FORMAT.YEAR)) {
            activity.showMode(HeaderView.TIME_FORMAT.YEAR);
        }
    }

}
