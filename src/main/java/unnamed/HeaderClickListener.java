/*
 * Click handler for the disease report header: it passes the member map and the stored family
 * member id to the header view, which sets up its list of all family members.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.DiseaseReport;
import com.solrolix.medicalog.extra.HeaderView;

import java.util.Map;

public class HeaderClickListener implements View.OnClickListener {
	final HeaderView headerView;
	final Map members;
	final Integer familyMemberId;
	final DiseaseReport report;

	public HeaderClickListener(DiseaseReport report, HeaderView headerView, Map members, Integer familyMemberId) {
		this.report = report;
		this.headerView = headerView;
		this.members = members;
		this.familyMemberId = familyMemberId;
	}

	public void onClick(View view) {
		headerView.setAllFamilyMembers(members, familyMemberId);
	}
}
