/*
 * Handles the editor action of the tree dialog's add-item field. Non-empty text becomes a new
 * Treatment when the current node is a treatment node, or a Symptom otherwise, and the day report
 * is asked to add it. A symptom that was added also goes into the shared symptom list, which is
 * then re-sorted by name.
 */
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

	EditorActionListener(TreeDialog dialog, EditText editText, ListView listView, FilterableArrayAdapter adapter) {
		this.dialog = dialog;
		this.editText = editText;
		this.listView = listView;
		this.adapter = adapter;
	}

	/**
	 * Returns true only when the day report says the item was added; a missing field or empty text
	 * returns false without creating anything.
	 */
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean added;
		Editable editable;
		String text;
		if (editText == null)
			editable = null;
		else
			editable = editText.getText();
		if (editable == null)
			text = null;
		else
			text = editable.toString();
		if (text != null && text.length() != 0) {
			// actionId is replaced by the event's key code, or by -1 when no KeyEvent came with
			// the action.
			if (event == null)
				actionId = -1;
			else
				actionId = event.getKeyCode();
			if (dialog.currentNode instanceof TreatmentNode) {
				Treatment treatment = new Treatment(text, dialog.currentNode);
				added = DayReport.accessAddUserItem(dialog.report, editText, actionId, listView, treatment);
			} else {
				Symptom symptom = new Symptom(text, dialog.currentNode);
				added = DayReport.accessAddUserItem(dialog.report, editText, actionId, listView, symptom);
				if (added) {
					adapter.add(symptom);
					adapter.sort(new ItemComparator(this));
				}
			}
		} else {
			added = false;
		}
		return added;
	}
}
