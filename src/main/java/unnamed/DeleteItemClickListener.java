package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.extra.Item;

class DeleteItemClickListener implements View.OnClickListener {
	final TreeItemAdapter adapter;
	final Item item;
	final FilterableArrayAdapter itemAdapter;

	DeleteItemClickListener(TreeItemAdapter paramTreeItemAdapter, Item paramItem, FilterableArrayAdapter paramFilterableArrayAdapter) {
		adapter = paramTreeItemAdapter;
		item = paramItem;
		itemAdapter = paramFilterableArrayAdapter;
	}

	/**
	 * Opens the delete confirmation for this item. The dismiss listener runs on every dismissal to
	 * update the lists.
	 */
	public void onClick(View paramView) {
		AlertDialog alertdialog = DayReport.accessCreateDeleteItemDialog(adapter.dialog.report, item, itemAdapter);
		alertdialog.setOnDismissListener(new DeleteDialogDismissListener(this));
		alertdialog.show();
	}
}
