/*
 * Switches the report activity's tab host, found by the platform's tabhost id, to the tab tagged
 * ReportDisease when the dialog button is clicked.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.TabHost;

import com.solrolix.medicalog.DayReport;

public class TabSwitchListener implements DialogInterface.OnClickListener
{
	final DayReport report;
	
	public TabSwitchListener(final DayReport report)
	{
		this.report = report;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int id)
	{
		final TabHost tabHost = (TabHost) this.report.findViewById(android.R.id.tabhost);
		tabHost.setCurrentTabByTag("ReportDisease");
	}
}
