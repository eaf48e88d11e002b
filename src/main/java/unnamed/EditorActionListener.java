package unnamed;

import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.extra.Symptom;
import com.solrolix.medicalog.extra.Treatment;
import com.solrolix.medicalog.extra.TreatmentNode;

class EditorActionListener implements TextView.OnEditorActionListener {
	final TreeDialog dialog;
	final EditText editText;
	final ListView listView;
	final FilterableArrayAdapter adapter;

	EditorActionListener(TreeDialog paramTreeDialog, EditText paramEditText, ListView paramListView, FilterableArrayAdapter paramFilterableArrayAdapter) {
		dialog = paramTreeDialog;
		editText = paramEditText;
		listView = paramListView;
		adapter = paramFilterableArrayAdapter;
	}

	/**
	 * Submits the typed text as a new item under the current node. Empty or null text returns
	 * false, so the action is left unhandled.
	 */
	public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent) {
		boolean flag;
		Editable editable;
		String s;
		if (editText == null)
			editable = null;
		else
			editable = editText.getText();
		if (editable == null)
			s = null;
		else
			s = editable.toString();
		if (s != null && s.length() != 0) {
			// The action id is swapped for the key code, or for -1 when no key event came with the
			// action.
			if (paramKeyEvent == null)
				paramInt = -1;
			else
				paramInt = paramKeyEvent.getKeyCode();
			if (dialog.currentNode instanceof TreatmentNode) {
				Treatment treatment = new Treatment(s, dialog.currentNode);
				flag = DayReport.accessAddUserItem(dialog.report, editText, paramInt, listView, treatment);
			} else {
				Symptom symptom = new Symptom(s, dialog.currentNode);
				flag = DayReport.accessAddUserItem(dialog.report, editText, paramInt, listView, symptom);
				// Only a successfully submitted symptom is added back to the list and re-sorted by
				// name. Treatments are not added here.
				if (flag) {
					adapter.add(symptom);
					adapter.sort(new ItemComparator(this));
				}
			}
		} else {
			flag = false;
		}
		return flag;
	}
}
