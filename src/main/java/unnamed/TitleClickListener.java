/*
 * Opens the report dialog through AppActions when the statistics header title is clicked.
 */
package unnamed;

import android.view.View;

class TitleClickListener implements View.OnClickListener {

    final StatisticsActivity activity;

    TitleClickListener (StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick (View v) {
        AppActions.showReportDialog(activity);
    }

}
