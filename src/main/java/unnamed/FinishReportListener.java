/*
 * Closes the report activity from a dialog button. The dialog is dismissed first, then RESULT_OK
 * with an empty intent is set for the caller, and then the activity finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.solrolix.medicalog.DayReport;

public class FinishReportListener implements DialogInterface.OnClickListener
{
	final DayReport report;
	
	public FinishReportListener(final DayReport report)
	{
		this.report = report;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int id)
	{
		dialog.dismiss();
		
		this.report.setResult(Activity.RESULT_OK, new Intent());
		
		this.report.finish();
	}
}
