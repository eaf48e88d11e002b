/*
 * Clears the disease name field when its dialog is cancelled, so typed text does not stay in the
 * field.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.solrolix.medicalog.DayReport;

public class DiseaseCancelListener implements DialogInterface.OnCancelListener
{
	final DayReport	report;
	final EditText	input;
	
	public DiseaseCancelListener(final DayReport report, final EditText input)
	{
		this.report = report;
		this.input = input;
	}
	
	@Override
	public void onCancel(final DialogInterface dialog)
	{
		this.input.setText("");
	}
}
