/*
 * Hides the soft keyboard when the time picker closes. It passes the picker's positive button as
 * the view and uses the report activity held by the parent TimeClickListener.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.content.DialogInterface;

class TimeDialogDismissListener implements DialogInterface.OnDismissListener
{
	final TimeClickListener		parent;
	final TimePickerDialog		dialog;
	
	TimeDialogDismissListener(final TimeClickListener parent, final TimePickerDialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onDismiss(final DialogInterface dismissedDialog)
	{
		AppActions.hideKeyboard(this.parent.report, this.dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}
}
