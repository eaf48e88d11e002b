/*
 * Handles a tap on a treatment node: it logs an analytics event carrying the node's name, then
 * opens the day report dialog with a negative id derived from the position.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.extra.TreatmentNode;

public class TreatmentNodeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final DayReport report;

	public TreatmentNodeItemClickListener(DayReport report) {
		this.report = report;
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		TreatmentNode treatmentNode = (TreatmentNode) adapterView.getItemAtPosition(position);
		AnalyticsTracker.getInstance().trackEvent("DayReport", "TreatmentNodeClick", treatmentNode.getName(), 0);
		// Negative ids select treatment nodes: position 0 gives -1, which TreeDialog.showItemsFor
		// maps back to index 0 of the sorted treatment nodes.
		report.showDialog(-position - 1);
	}
}
