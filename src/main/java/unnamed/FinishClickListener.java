/*
 * Click handler that closes the day report screen by finishing its activity.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.DayReport;

public class FinishClickListener implements View.OnClickListener {
	final DayReport report;

	public FinishClickListener(DayReport report) {
		this.report = report;
	}

	public void onClick(View view) {
		report.finish();
	}
}
