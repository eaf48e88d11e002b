/*
 * Dialog that browses the item hierarchy for the day report. It starts at a body node or a
 * treatment node chosen by dialog id, lists the node's children that are not yet reported, and
 * moves into child nodes behind a fade-out animation. onCreate wires the list adapter, the item
 * click listener and the add-item editor, so it has to run before showItemsFor or animateToNode,
 * which read the adapter back from the list view. currentNode is shared with the listeners, which
 * use it to choose between treatments and symptoms.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.HierarchyItem;
import com.solrolix.medicalog.extra.ItemStorage;
import com.solrolix.medicalog.extra.Node;
import com.solrolix.medicalog.extra.ReportedItem;
import com.solrolix.medicalog.extra.TreatmentNode;

import java.util.List;

public class TreeDialog extends Dialog {
	final DayReport report;
	/**
	 * Node whose children are listed; null until showItemsFor or animateToNode sets it.
	 */
	Node currentNode;

	public TreeDialog(DayReport report, Context context) {
		super(context);
		this.report = report;
	}

	/**
	 * currentNode changes at once, but the list is refilled only when the fade-out ends, by
	 * NodeAnimationListener.
	 */
	void animateToNode(Node node) {
		currentNode = node;
		ListView listview = (ListView) findViewById(R.id.nodeItemsList);
		FilterableArrayAdapter filterablearrayadapter = (FilterableArrayAdapter) listview.getAdapter();
		Animation animation = AnimationUtils.loadAnimation(report, R.anim.fade_out);
		animation.setAnimationListener(new NodeAnimationListener(this, node, filterablearrayadapter));
		findViewById(R.id.treeDialogLayout).startAnimation(animation);
	}

	public void showItemsFor(int dialogId) {
		ItemStorage itemstorage = AppDataStore.getInstance(report.getApplicationContext()).getItemStorage();
		// Positive ids index body nodes from 1 and negative ids index sorted treatment nodes from
		// -1: id 3 selects body node 2, and id -2 selects treatment node 1.
		if (dialogId > 0)
			currentNode = (Node) itemstorage.getBodyNodes().get(dialogId - 1);
		else
			currentNode = (Node) itemstorage.getSortedTreatmentNodes().get(-dialogId - 1);
		EditText edittext = (EditText) findViewById(R.id.addItemText);
		TextView textview = (TextView) findViewById(R.id.nodeDescriptionText);
		// The description is hidden unless the node is a leaf treatment node with
		// a non-empty description.
		textview.setVisibility(View.GONE);
		textview.setText("");
		if (currentNode instanceof TreatmentNode) {
			TreatmentNode treatmentnode = (TreatmentNode) currentNode;
			// Treatment nodes supply their own hint and description; any other node gets the
			// add-symptom hint.
			edittext.setHint(treatmentnode.getHint());
			textview.setText(treatmentnode.getDescription());
			if (currentNode.getSortedChildren().isEmpty() && treatmentnode.getDescription() != null && treatmentnode.getDescription().length() > 0)
				textview.setVisibility(View.VISIBLE);
		} else {
			edittext.setHint(R.string.addSymptomHint);
		}
		ListView listview = (ListView) findViewById(R.id.nodeItemsList);
		FilterableArrayAdapter filterablearrayadapter = (FilterableArrayAdapter) listview.getAdapter();
		List list = currentNode.getSortedChildren();
		setTitle(currentNode.getName());
		filterablearrayadapter.clear();
		for (HierarchyItem hierarchyitem : (List<HierarchyItem>) list) {
			if (!DayReport.accessIsItemReported(report, new ReportedItem(hierarchyitem)))
				filterablearrayadapter.add(hierarchyitem);
		}

		listview.setAdapter(filterablearrayadapter);
	}

	public void onBackPressed() {
		// Back moves up one level with the same fade animation; when there is no parent node or no
		// current node, the dialog closes as usual.
		Node node = AppDataStore.getInstance(report).getItemStorage().findParentNode(currentNode);
		if (currentNode == null || node == null)
			super.onBackPressed();
		else
			animateToNode(node);
	}

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.day_report_tree_dialog);
		setCanceledOnTouchOutside(true);
		ListView listview = (ListView) findViewById(R.id.nodeItemsList);
		// The tree dialog takes the adapter of the report's symptom list, so symptoms added or
		// deleted here also change that list.
		FilterableArrayAdapter filterablearrayadapter = (FilterableArrayAdapter) ((ListView) report.findViewById(R.id.reportSymptomListView)).getAdapter();
		TreeItemAdapter treeitemadapter = new TreeItemAdapter(this, getContext(), R.layout.day_log_item, R.id.dayLogItemText, listview, filterablearrayadapter);
		listview.setAdapter(treeitemadapter);
		listview.setOnItemClickListener(new TreeItemClickListener(this, treeitemadapter, filterablearrayadapter));
		EditText edittext = (EditText) findViewById(R.id.addItemText);
		edittext.setOnEditorActionListener(new EditorActionListener(this, edittext, listview, filterablearrayadapter));
	}
}
