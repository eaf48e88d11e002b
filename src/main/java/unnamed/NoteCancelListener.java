/*
 * Clears the note field when its dialog is cancelled, so typed text does not stay in the field.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.solrolix.medicalog.DayLog;

public class NoteCancelListener implements DialogInterface.OnCancelListener
{
	final DayLog dayLog;
	final EditText textInput;
	
	public NoteCancelListener(final DayLog dayLog, final EditText textInput)
	{
		this.dayLog = dayLog;
		this.textInput = textInput;
	}
	
	@Override
	public void onCancel(final DialogInterface dialog)
	{
		this.textInput.setText("");
	}
}
