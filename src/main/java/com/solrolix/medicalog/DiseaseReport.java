/*
 * Builds one page of the disease statistics pager for the period starting at a given date. In
 * overview mode the page has a health bar for each family member; for a single member it has one
 * health bar and an expandable list of that member's diseases. createPage loads disease stats
 * keyed by owner id for the period and returns null when the shown owner has none. Otherwise it
 * inflates the layout for the mode and inserts the page at the front of the pager.
 */
package com.solrolix.medicalog;

import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.HeaderView;
import com.solrolix.medicalog.extra.HealthBarView;
import com.solrolix.medicalog.extra.ItemStorage;
import com.solrolix.medicalog.extra.StatsDisease;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import unnamed.FamilyMemberComparator;
import unnamed.HeaderClickListener;
import unnamed.StatsExpandableListAdapter;
import unnamed.StatisticsActivity;
import unnamed.AppDataStore;
import unnamed.DateHelper;

public class DiseaseReport extends StatisticsActivity {

	@Override
	protected View createPage(View v, Date time, HeaderView hv) {
		ViewPager pager = (ViewPager) v;
		ItemStorage is = AppDataStore.getInstance(this).getItemStorage();
		// The period runs from time to one header step later, as given by shiftDate.
		Pair period = Pair.create(time, hv.shiftDate(time, 1));
		Map members = AppDataStore.getInstance(this).getFamilyMembers();
		// Owner id -10 stands for the overview of all family members
		members.put(FamilyMember.NO_SUCH_MEMBER_ID, FamilyMember.createAllMember(this));
		// Stats come back keyed by owner id, each entry holding that member's diseases within the
		// period.
		SparseArray<List<StatsDisease>> monthsStats = AppDataStore.getInstance(this).getReportsForDateRange((Date) period.first, (Date) period.second);
		// A period in which nothing was reported for the shown owner (-10: for any member) returns
		// null, so the adapter shows its placeholder.
		boolean reported = false;
		// For example, when owner 3 is shown and only owner 5 has stats in the period, reported
		// stays false.
		for (int i = 0; i < monthsStats.size(); i++) {
			reported |= !monthsStats.valueAt(i).isEmpty() && (ownerAndDate.currentOwnerId == FamilyMember.NO_SUCH_MEMBER_ID || monthsStats.keyAt(i) == ownerAndDate.currentOwnerId);
		}
		if (!reported) {
			return null;
		}
		// One less than daysBetween of the period bounds; this period length is passed to every
		// health bar on the page.
		int days = DateHelper.daysBetween((Date) period.first, (Date) period.second) - 1;
		
		View parent = null;
		if (ownerAndDate.currentOwnerId == FamilyMember.NO_SUCH_MEMBER_ID) {
			parent = getLayoutInflater().inflate(R.layout.disease_report_overview_mode, null);
			ViewGroup container = (ViewGroup) parent.findViewById(R.id.healthBarsContainer);
			container.removeAllViews();
			// Member ids are copied and sorted with the comparator, so the bars appear in the
			// comparator's order and not in map order.
			List<Integer> memberIds = new ArrayList(members.keySet());
			Collections.sort(memberIds, new FamilyMemberComparator(this, members));
			
			for (Integer id: memberIds) {
				// Skips the all-members entry added above, so it gets no bar of its own.
				if (id == FamilyMember.NO_SUCH_MEMBER_ID) {
					continue;
				}
				
				FamilyMember fm = (FamilyMember) members.get(id);
				View headerItem = getLayoutInflater().inflate(R.layout.disease_report_overview_mode_item, container, false);
				
				TextView memberName = (TextView) headerItem.findViewById(R.id.memberNameTextView);
				memberName.setText(fm.getName());
				memberName.setTextColor(fm.getColor());
				
				HealthBarView healthBar = (HealthBarView) headerItem.findViewById(R.id.healthBarView);
				// Each member row carries a click listener given that member's id, the header view
				// and the members map.
				headerItem.setOnClickListener(new HeaderClickListener(this, hv, members, id));
				updateHealthBar(healthBar, pager, id, monthsStats, days, fm);
				container.addView(headerItem);
			}
		} else {
			parent = getLayoutInflater().inflate(R.layout.disease_report_member_mode, null);
			updateHealthBar((HealthBarView) parent.findViewById(R.id.healthBarView), pager, ownerAndDate.currentOwnerId, monthsStats, days, (FamilyMember) members.get(ownerAndDate.currentOwnerId));
			// In single-member mode the expandable list is built from this owner's stats only.
			populateExpandableList(parent, is, monthsStats.get(ownerAndDate.currentOwnerId));
		}
		
		// The page is inserted at index 0 of the pager before it is returned.
		pager.addView(parent, 0);
		return parent;
	}
	
	private void updateHealthBar(HealthBarView healthBar, View month, int id, SparseArray<List<StatsDisease>> monthsStats, int days, FamilyMember familyMember) {
		// Sums the totals over the member's stats; for example, stats with 3 and 4 total days and
		// span counts 1 and 2 give 7 sick days and 3 diseases.
		int sickDays = 0;
		int diseases = 0;
		List<StatsDisease> sd = monthsStats.get(id);
		healthBar.setColor(familyMember.getColor());
		monthsStats.get(id);
		for (StatsDisease s: sd) {
			sickDays += s.getTotalDays();
			diseases += s.getDateSpanCount();
		}
		
		healthBar.setNumbers(diseases, sickDays, days, month);
	}

	private void populateExpandableList(View pageView, ItemStorage is, List<StatsDisease> stats) {
		ExpandableListView listView = (ExpandableListView) pageView.findViewById(R.id.expandableListView);

		List groups = new ArrayList();
		List children = new ArrayList();		
		// Groups and children are filled in step, so child list i belongs to group i.
		for (StatsDisease s: stats) {
			groups.add(s.toGroupMap());
			children.add(s.toStatsList(this, is));
		}
		
		String[] groupFields = StatsDisease.groupFieldNames;
		int[] groupIds = new int[] { R.id.diseaseName };
		String[] childFields = StatsDisease.itemFieldNames;
		int[] childIds = new int[] { R.id.itemName, R.id.itemDays };
		
		// The same group layout is passed for both the expanded and the collapsed state.
		StatsExpandableListAdapter adapter = new StatsExpandableListAdapter(this, this, groups, R.layout.disease_report_group, R.layout.disease_report_group, groupFields, groupIds, children, R.layout.statistics_item, childFields, childIds, stats, null);
		
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void buildPage() {
		super.buildPage();
		// Sets this screen's title after the base class has built the page.
		this.setTitle(R.string.diseaseReportTitle);
	}
}
