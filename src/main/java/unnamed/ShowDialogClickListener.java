/*
 * Click handler that shows the day report dialog whose id is one above the stored id, so a stored
 * id of 0 opens dialog 1.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.DayReport;

public class ShowDialogClickListener implements View.OnClickListener {
	final DayReport report;
	final int dialogId;

	public ShowDialogClickListener(DayReport report, int dialogId) {
		this.report = report;
		this.dialogId = dialogId;
	}

	public void onClick(View view) {
		report.showDialog(dialogId + 1);
	}
}
