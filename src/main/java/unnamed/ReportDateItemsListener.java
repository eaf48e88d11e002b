/*
 * Adds a list of reported items under a fixed date for the owner the day log currently shows, then
 * reloads that date in the day cache. Unlike ExportItemsListener, both the store and the reload
 * use the date given at construction.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.DayLog;
import com.solrolix.medicalog.extra.ReportedItem;

import java.util.Date;
import java.util.List;

public class ReportDateItemsListener implements View.OnClickListener
{
	final DayLog		dayLog;
	final Date			date;
	final List<ReportedItem>	items;
	
	public ReportDateItemsListener(final DayLog dayLog, final Date date, final List<ReportedItem> items)
	{
		this.dayLog = dayLog;
		this.date = date;
		this.items = items;
	}
	
	@Override
	public void onClick(final View v)
	{
		final AppDataStore dataStore = AppDataStore.getInstance(this.dayLog);
		
		dataStore.addReportedItems(this.date, DayLog.getOwnerAndDate(this.dayLog).currentOwnerId, this.items);
		
		this.dayLog.dayCache.reload(this.date);
	}
}
