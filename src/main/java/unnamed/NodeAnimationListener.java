/*
 * Finishes a move to another node in the tree dialog. When the fade-out animation ends, it
 * retitles the dialog and refills the list adapter with those of the node's sorted children that
 * the day report has not yet reported. TreeDialog.animateToNode attaches it to the fade-out it
 * starts on each node change.
 */
package unnamed;

import android.view.animation.Animation;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.extra.HierarchyItem;
import com.solrolix.medicalog.extra.Node;
import com.solrolix.medicalog.extra.ReportedItem;

import java.util.List;

class NodeAnimationListener implements Animation.AnimationListener {
	final TreeDialog dialog;
	final Node node;
	final FilterableArrayAdapter adapter;

	NodeAnimationListener(TreeDialog dialog, Node node, FilterableArrayAdapter adapter) {
		this.dialog = dialog;
		this.node = node;
		this.adapter = adapter;
	}

	public void onAnimationEnd(Animation animation) {
		dialog.setTitle(node.getName());
		adapter.clear();
		for (HierarchyItem child : (List<HierarchyItem>) node.getSortedChildren()) {
			if (!DayReport.accessIsItemReported(dialog.report, new ReportedItem(child)))
				adapter.add(child);
		}

	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
