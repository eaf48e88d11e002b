/*
 * Completes reporting an item picked in the tree dialog: when its slide-out animation ends, it
 * dismisses the dialog and hands the reported item to the day report.
 */
package unnamed;

import android.view.animation.Animation;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.ReportedItem;
import com.solrolix.medicalog.extra.TreatmentNode;

class ReportedItemAnimationListener implements Animation.AnimationListener {
	final TreeItemClickListener parent;
	final ReportedItem reportedItem;
	final Item item;

	ReportedItemAnimationListener(TreeItemClickListener parent, ReportedItem reportedItem, Item item) {
		this.parent = parent;
		this.reportedItem = reportedItem;
		this.item = item;
	}

	public void onAnimationEnd(Animation animation) {
		// A symptom reported without a time of day leaves the shared symptom list; timed items and
		// items under a treatment node stay listed.
		if (!reportedItem.hasTimeOfDay() && !(parent.dialog.currentNode instanceof TreatmentNode))
			parent.symptomAdapter.remove(item);
		parent.dialog.dismiss();
		DayReport.accessReportItem(parent.dialog.report, reportedItem);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
