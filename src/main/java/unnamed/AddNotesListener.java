/*
 * Handles a click on the add-note control: when the purchase database allows the ADD_NOTES
 * feature, the day log's note dialog opens; otherwise an upgrade prompt for that feature is shown.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.DayLog;
import com.solrolix.medicalog.billing.PurchaseDatabase;

public class AddNotesListener implements View.OnClickListener
{
	final DayLog dayLog;
	
	public AddNotesListener(final DayLog dayLog)
	{
		this.dayLog = dayLog;
	}
	
	@Override
	public void onClick(final View v)
	{
		if (PurchaseDatabase.getInstance(this.dayLog).isAllowed(PurchaseDatabase.FEATURE.ADD_NOTES))
		{
			this.dayLog.showAddNoteDialog();
		}
		else
		{
			AppActions.showUpgradeDialog(this.dayLog, PurchaseDatabase.FEATURE.ADD_NOTES);
		}
	}
}
