package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.solrolix.medicalog.R;

class DeleteDialogDismissListener implements DialogInterface.OnDismissListener {
	final DeleteItemClickListener parent;

	DeleteDialogDismissListener(DeleteItemClickListener parent) {
		this.parent = parent;
	}

	/**
	 * Runs on any dismissal, including cancel, and removes the item from the symptom list once it
	 * is no longer stored.
	 */
	public void onDismiss(DialogInterface dialog) {
		Logger.logInfo("dismissed");
		if (!AppDataStore.getInstance(parent.adapter.dialog.report).getItemStorage().getSortedSymptoms().contains(parent.item))
			parent.adapter.symptomAdapter.remove(parent.item);
		TextView descriptionText = (TextView) parent.adapter.dialog.findViewById(R.id.nodeDescriptionText);
		// Once the tree list is empty, the node description is shown again if it has text.
		if (parent.adapter.isEmpty() && descriptionText.getText().length() > 0)
			descriptionText.setVisibility(View.VISIBLE);
	}
}
