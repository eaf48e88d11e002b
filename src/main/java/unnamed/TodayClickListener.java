package unnamed;

import android.view.View;

import com.solrolix.medicalog.extra.HeaderView;

/**
 * Brings the header, the stored day and the pages back to the present period of the shown mode.
 */
class TodayClickListener implements View.OnClickListener {

    final StatisticsActivity activity;
    final HeaderView header;

    TodayClickListener (StatisticsActivity activity, HeaderView header) {
        this.activity = activity;
        this.header = header;
    }

    @Override
    public void onClick (View v) {
        activity.showMode(header.getCurrentFormat());
    }

}
