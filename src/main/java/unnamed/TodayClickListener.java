package unnamed;

import android.view.View;

import com.solrolix.medicalog.extra.HeaderView;

/**
 * Resets the header to the current month; the pager position and stored day are left as they are.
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
        header.setTime(DateHelper.now(), HeaderView.TIME_FORMAT.MONTH);
    }

}
