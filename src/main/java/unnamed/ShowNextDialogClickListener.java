/*
 * Click handler that asks the day report to show dialog dialogId + 1; with a dialogId of 2, dialog
 * 3 opens.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.DayReport;

public class ShowNextDialogClickListener implements View.OnClickListener {
	final DayReport report;
	final int dialogId;

	public ShowNextDialogClickListener(DayReport report, int dialogId) {
		this.report = report;
		this.dialogId = dialogId;
	}

	public void onClick(View view) {
		report.showDialog(dialogId + 1);
	}
}
