/*
 * Handles taps in the tree dialog list: a node opens that node, and a leaf item becomes a
 * ReportedItem using the time of day kept in the row's tag. An item not yet reported with that
 * time slides out and is reported when the animation ends; otherwise a toast says the time is
 * already set.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.Node;
import com.solrolix.medicalog.extra.ReportedItem;
import com.solrolix.util.TimeOfDay;

class TreeItemClickListener implements AdapterView.OnItemClickListener {
	final TreeDialog dialog;
	final FilterableArrayAdapter listAdapter;
	final FilterableArrayAdapter symptomAdapter;

	TreeItemClickListener(TreeDialog dialog, FilterableArrayAdapter listAdapter, FilterableArrayAdapter symptomAdapter) {
		this.dialog = dialog;
		this.listAdapter = listAdapter;
		this.symptomAdapter = symptomAdapter;
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Item item = (Item) listAdapter.getItem(position);
		if (item instanceof Node) {
			dialog.animateToNode((Node) item);
		} else {
			ReportedItem reportedItem = new ReportedItem(item, (TimeOfDay) view.getTag());
			// The tag is cleared right after it is read, so a later tap on this row does not reuse
			// the same time.
			view.setTag(null);
			if (!DayReport.accessIsItemReported(dialog.report, reportedItem)) {
				Animation anim = AnimationUtils.makeOutAnimation(dialog.report, false);
				anim.setAnimationListener(new ReportedItemAnimationListener(this, reportedItem, item));
				view.startAnimation(anim);
			} else {
				Toast.makeText(dialog.report, R.string.timeAlreadySetToastMessage, Toast.LENGTH_LONG).show();
			}
		}
	}

}
