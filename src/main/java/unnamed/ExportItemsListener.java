/*
 * On click, copies a list of reported items into the app data store, then reloads the day cache so
 * the day views pick the items up.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.DayLog;
import com.solrolix.medicalog.extra.ReportedItem;

import java.util.Date;
import java.util.List;

public class ExportItemsListener implements View.OnClickListener
{
	final DayLog		dayLog;
	final List<ReportedItem>	items;
	final Date			date;
	
	public ExportItemsListener(final DayLog dayLog, final List<ReportedItem> items, final Date date)
	{
		this.dayLog = dayLog;
		this.items = items;
		this.date = date;
	}
	
	@Override
	public void onClick(final View v)
	{
		final AppDataStore dataStore = AppDataStore.getInstance(this.dayLog);
		
		// The items are stored under the day and owner the day log currently shows, while the
		// reload uses the date given at construction.
		dataStore.addReportedItems(DayLog.getOwnerAndDate(this.dayLog).currentDay, DayLog.getOwnerAndDate(this.dayLog).currentOwnerId, this.items);
		
		this.dayLog.dayCache.reload(this.date);
	}
}
