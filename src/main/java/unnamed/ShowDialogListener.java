/*
 * Shows the report activity's managed dialog with id 0 when its view is clicked.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.DayReport;

public class ShowDialogListener implements View.OnClickListener
{
	final DayReport report;
	
	public ShowDialogListener(final DayReport report)
	{
		this.report = report;
	}
	
	@Override
	public void onClick(final View v)
	{
		this.report.showDialog(0);
	}
}
