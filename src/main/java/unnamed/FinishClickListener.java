package unnamed;

import android.view.View;

import com.solrolix.medicalog.DayReport;

/**
 * Closes the DayReport screen when the bound view is clicked.
 */
public class FinishClickListener implements View.OnClickListener {
	final DayReport report;

	public FinishClickListener(DayReport paramDayReport) {
		report = paramDayReport;
	}

	public void onClick(View paramView) {
		report.finish();
	}
}
