/*
 * Stores the note typed in the dialog as an Info reported item for the current day and owner, then
 * reloads that day in the day cache.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.solrolix.medicalog.DayLog;
import com.solrolix.medicalog.extra.Info;
import com.solrolix.medicalog.extra.ReportedItem;

import java.util.Date;

public class ReportConfirmListener implements DialogInterface.OnClickListener
{
	final DayLog	dayLog;
	final EditText	textInput;
	
	public ReportConfirmListener(final DayLog dayLog, final EditText textInput)
	{
		this.dayLog = dayLog;
		this.textInput = textInput;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		final String text = this.textInput.getText().toString();
		
		// Empty text adds nothing and skips the reload.
		if (text.length() != 0)
		{
			final AppDataStore dataStore = AppDataStore.getInstance(this.dayLog);
			
			dataStore.addReportedItem(DayLog.getOwnerAndDate(this.dayLog).currentDay, DayLog.getOwnerAndDate(this.dayLog).currentOwnerId, new ReportedItem(new Info(text)));
			
			// The reload receives a copy of the current day rather than the Date object the day
			// log shares.
			this.dayLog.dayCache.reload((Date) DayLog.getOwnerAndDate(this.dayLog).currentDay.clone());
		}
	}
}
