package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.extra.TreatmentNode;

public class TreatmentNodeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final DayReport report;

	public TreatmentNodeItemClickListener(DayReport paramDayReport) {
		report = paramDayReport;
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long id) {
		TreatmentNode treatmentnode = (TreatmentNode) paramAdapterView.getItemAtPosition(paramInt);
		AnalyticsTracker.getInstance().trackEvent("DayReport", "TreatmentNodeClick", treatmentnode.getName(), 0);
		// Treatment dialog ids are negative: position 0 becomes -1 and position 2 becomes -3.
		// TreeDialog.showItemsFor maps them back with -id - 1.
		report.showDialog(-paramInt - 1);
	}
}
