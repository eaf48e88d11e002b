/*
 * Opens the report activity for the owner and day the day log currently shows, started for a
 * result with request code 10.
 */
package unnamed;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import com.solrolix.medicalog.DayLog;
import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.extra.Const;
import com.solrolix.medicalog.extra.ReportedItem;

import java.io.Serializable;
import java.util.List;

public class OpenReportListener implements View.OnClickListener
{
	final DayLog	dayLog;
	
	public OpenReportListener(final DayLog dayLog)
	{
		this.dayLog = dayLog;
	}
	
	@Override
	public void onClick(final View v)
	{
		final Intent intent = new Intent(this.dayLog.getApplicationContext(), DayReport.class);
		
		intent.putExtra(Const.Data.FAMILY_MEMBER_ID.getKey(this.dayLog), DayLog.getOwnerAndDate(this.dayLog).currentOwnerId);
		intent.putExtra(Const.Data.DATE_IN_MILLIS.getKey(this.dayLog), DayLog.getOwnerAndDate(this.dayLog).currentDay.getTime());
		
		// The day's cached entries are keyed by owner id. The list is attached only when the cache
		// holds both that day and that owner. A day with nothing cached opens the report without
		// the REPORTED_ITEMS extra.
		SparseArray<List<ReportedItem>>	report = this.dayLog.dayCache.get(DayLog.getOwnerAndDate(this.dayLog).currentDay);
		if (report != null)
		{
			List<ReportedItem> list = report.get(DayLog.getOwnerAndDate(this.dayLog).currentOwnerId);
			if (list != null)
			{
				intent.putExtra(Const.Data.REPORTED_ITEMS.getKey(this.dayLog), (Serializable) list);
			}
		}
	
		this.dayLog.startActivityForResult(intent, 10);
	}
}
