/*
 * Adds a user-defined disease, taken from the dialog's text field, when the dialog button is
 * clicked.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.Disease;

public class DiseaseInputListener implements DialogInterface.OnClickListener
{
	final DayReport report;
	final EditText input;
	
	public DiseaseInputListener(final DayReport report, final EditText input)
	{
		this.report = report;
		this.input = input;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		final String diseaseName = this.input.getText().toString();
		
		// Empty input is ignored. Otherwise the name is wrapped in a Disease and passed to
		// DayReport.accessAddUserItem together with the Enter key code and the disease list view.
		if (diseaseName.length() != 0)
		{
			final ListView itemList = (ListView) this.report.findViewById(R.id.reportDiseaseListView);
			DayReport.accessAddUserItem(this.report, this.input, KeyEvent.KEYCODE_ENTER, itemList, new Disease(diseaseName));
		}
	}
}
