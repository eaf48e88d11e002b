/*
 * Delete-button handler for a user item in the tree dialog: it gets the delete confirmation dialog
 * from the day report, and attaches a dismiss listener that drops the item from the symptom list
 * once storage no longer holds it.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.extra.Item;

class DeleteItemClickListener implements View.OnClickListener {
	final TreeItemAdapter adapter;
	final Item item;
	final FilterableArrayAdapter itemAdapter;

	DeleteItemClickListener(TreeItemAdapter adapter, Item item, FilterableArrayAdapter itemAdapter) {
		this.adapter = adapter;
		this.item = item;
		this.itemAdapter = itemAdapter;
	}

	public void onClick(View view) {
		AlertDialog dialog = DayReport.accessCreateDeleteItemDialog(adapter.dialog.report, item, itemAdapter);
		dialog.setOnDismissListener(new DeleteDialogDismissListener(this));
		dialog.show();
	}
}
