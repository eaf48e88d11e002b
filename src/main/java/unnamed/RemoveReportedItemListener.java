/*
 * Removes one reported item for the current day and owner. The item is dropped from the cached
 * list, the views for the current day and the following day are redrawn, and the data store
 * deletes the item for that owner and date.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

import com.solrolix.medicalog.DayLog;
import com.solrolix.medicalog.extra.ReportedItem;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RemoveReportedItemListener implements View.OnClickListener
{
	final DayLog	dayLog;
	final ReportedItem	item;
	
	public RemoveReportedItemListener(DayLog dayLog, ReportedItem item)
	{
		this.dayLog = dayLog;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		// The lookup uses a clone of the current day. The cache must hold an entry for that day,
		// and that entry must hold one for the current owner.
		SparseArray<List<ReportedItem>> familyMembersReportedItems = this.dayLog.dayCache.get((Date) DayLog.getOwnerAndDate(this.dayLog).currentDay.clone());
		List<ReportedItem> reportedItems = familyMembersReportedItems.get(DayLog.getOwnerAndDate(this.dayLog).currentOwnerId);
		reportedItems.remove(this.item);
		
		DayLog.updateDay(this.dayLog, DayLog.getOwnerAndDate(this.dayLog).currentDay);
		DayLog.updateDay(this.dayLog, DateHelper.plusField(DayLog.getOwnerAndDate(this.dayLog).currentDay, Calendar.DAY_OF_MONTH, 1));
		
		final AppDataStore dataStore = AppDataStore.getInstance(this.dayLog);
		
		dataStore.deleteReportedItem(DayLog.getOwnerAndDate(this.dayLog), this.item);
	}
}
