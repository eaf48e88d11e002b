/*
 * Saves the report and leaves the activity, through DayReport.accessSaveAndExit, when its view is
 * clicked.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.DayReport;

public class ReportActionListener implements View.OnClickListener
{
	final DayReport	report;
	
	public ReportActionListener(DayReport report)
	{
		this.report = report;
	}
	
	@Override
	public void onClick(View v)
	{
		DayReport.accessSaveAndExit(this.report);
	}
}
