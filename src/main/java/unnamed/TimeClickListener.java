/*
 * Lets the user attach a time to one list row. When the TIME_STAMP feature is allowed, a time
 * picker opens at the current time in the device's 12- or 24-hour format. TimeSetListener then
 * tags the row and clicks it again, and TimeDialogDismissListener hides the keyboard when the
 * picker closes. Otherwise an upgrade dialog for that feature appears.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.billing.PurchaseDatabase;
import com.solrolix.util.TimeOfDay;

public class TimeClickListener implements View.OnClickListener
{
	final DayReport		report;
	final ListView		listView;
	/**
	 * The position and itemView are kept so TimeSetListener can find the row again after the
	 * dialog, even if the row has scrolled out of view.
	 */
	final int			position;
	final View			itemView;
	
	public TimeClickListener(final DayReport report, final ListView listView, final int position, final View itemView)
	{
		this.report = report;
		this.listView = listView;
		this.position = position;
		this.itemView = itemView;
	}
	
	@Override
	public void onClick(final View v)
	{
		final TimeOfDay timeOfDay = DateHelper.currentTimeOfDay();
		
		final PurchaseDatabase purchaseDatabase = PurchaseDatabase.getInstance(this.report);
		
		if (purchaseDatabase.isAllowed(PurchaseDatabase.FEATURE.TIME_STAMP))
		{
			final TimeSetListener onTimeSetListener = new TimeSetListener(this);

			final boolean is24HourFormat = DateFormat.is24HourFormat(this.report);
			
			final TimePickerDialog timePickerDialog = new TimePickerDialog(this.report, onTimeSetListener, timeOfDay.getHour(), timeOfDay.getMinute(), is24HourFormat);
			
			timePickerDialog.setOnDismissListener(new TimeDialogDismissListener(this, timePickerDialog));
			
			timePickerDialog.show();
		}
		else
		{
			AppActions.showUpgradeDialog(this.report, PurchaseDatabase.FEATURE.TIME_STAMP);
		}
	}
}
