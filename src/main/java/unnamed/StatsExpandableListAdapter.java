package unnamed;

import android.content.Context;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.solrolix.medicalog.DiseaseReport;
import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.StatsDisease;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of disease statistics. Each group is one disease with its duration, item icons
 * and date spans. Each child is one item.
 */
public class StatsExpandableListAdapter extends SimpleExpandableListAdapter {
	final DiseaseReport report;
	private final List statsGroups;

	private StatsExpandableListAdapter(DiseaseReport paramDiseaseReport, Context paramContext, List paramList1, int paramInt1, int paramInt2, String paramArrayOfString1[], int paramArrayOfInt1[],
			List paramList2, int paramInt3, String paramArrayOfString2[], int paramArrayOfInt2[], List paramList3) {
		super(paramContext, paramList1, paramInt1, paramInt2, paramArrayOfString1, paramArrayOfInt1, paramList2, paramInt3, paramArrayOfString2, paramArrayOfInt2);
		report = paramDiseaseReport;
		statsGroups = paramList3;
	}

	/**
	 * The comparator is accepted but not stored.
	 */
	public StatsExpandableListAdapter(DiseaseReport paramDiseaseReport, Context paramContext, List paramList1, int paramInt1, int paramInt2, String paramArrayOfString1[], int paramArrayOfInt1[],
			List paramList2, int paramInt3, String paramArrayOfString2[], int paramArrayOfInt2[], List paramList3, FamilyMemberComparator familymembercomparator) {
		this(paramDiseaseReport, paramContext, paramList1, paramInt1, paramInt2, paramArrayOfString1, paramArrayOfInt1, paramList2, paramInt3, paramArrayOfString2, paramArrayOfInt2, paramList3);
	}

	public View getChildView(int paramInt1, int paramInt2, boolean paramBoolean, View paramView, ViewGroup paramViewGroup) {
		View view = super.getChildView(paramInt1, paramInt2, paramBoolean, paramView, paramViewGroup);
		Map map = (Map) getChild(paramInt1, paramInt2);
		ImageView imageview = (ImageView) view.findViewById(R.id.iconImage);
		// The icon drawable id is kept as a string in the child map and parsed back here.
		imageview.setImageResource(Integer.valueOf((String) map.get(StatsDisease.itemFieldNames[3])).intValue());
		TextView textview = (TextView) view.findViewById(R.id.itemDays);
		String s = (String) map.get(StatsDisease.itemFieldNames[1]);
		String s1 = (String) map.get(StatsDisease.itemFieldNames[2]);
		textview.setText(AppActions.formatStatsDuration(report, false, s, s1));
		AppActions.bindInfoDialog(report, view, (String) map.get(StatsDisease.itemFieldNames[4]));
		View view1 = view.findViewById(R.id.divider);
		// isLastChild: the divider shows only under a group's last child.
		if (paramBoolean)
			view1.setVisibility(0);
		else
			view1.setVisibility(8);
		return view;
	}

	public View getGroupView(int paramInt, boolean paramBoolean, View paramView, ViewGroup paramViewGroup) {
		// Passes null instead of the recycled view, so each call builds a fresh row. Icons and
		// date rows are appended below and would pile up on a reused view.
		ViewGroup viewgroup = (ViewGroup) super.getGroupView(paramInt, paramBoolean, null, paramViewGroup);
		Object obj = (Map) getGroup(paramInt);
		// Unnamed groups get a fallback title. It is the treatment-only name if the disease has no
		// items, otherwise a numbered name (group 0 → 1).
		if (((String) ((Map) (obj)).get(StatsDisease.groupFieldNames[0])).length() == 0) {
			TextView textview3 = (TextView) viewgroup.findViewById(R.id.diseaseName);
			if (((StatsDisease) statsGroups.get(paramInt)).isEmpty())
				textview3.setText(report.getString(R.string.statsDiseaseTreatmentOnlyName));
			else
				textview3.setText(report.getString(R.string.statsDiseaseDefaultName, new Object[] { Integer.valueOf(paramInt + 1) }));
		}
		TextView textview = (TextView) viewgroup.findViewById(R.id.diseaseDuration);
		String s = (String) ((Map) (obj)).get(StatsDisease.groupFieldNames[1]);
		obj = (String) ((Map) (obj)).get(StatsDisease.groupFieldNames[2]);
		textview.setText(AppActions.formatStatsDuration(report, paramBoolean, s, ((String) (obj))));
		ViewGroup viewgroup1 = (ViewGroup) viewgroup.findViewById(R.id.iconsContainer);
		int i = getChildrenCount(paramInt);
		if (i == 0) {
			viewgroup1.setVisibility(8);
		} else {
			SparseBooleanArray sparsebooleanarray = new SparseBooleanArray();
			// One icon per distinct drawable: three items sharing two icons show two.
			for (int j = 0; j < i; j++) {
				int k = Integer.valueOf((String) ((Map) getChild(paramInt, j)).get(StatsDisease.itemFieldNames[3])).intValue();
				if (sparsebooleanarray.get(k))
					continue;
				sparsebooleanarray.put(k, true);
				ImageView imageview = new ImageView(report);
				// Square icons: the width equals the container's height, and -1 (MATCH_PARENT)
				// fills the height.
				imageview.setLayoutParams(new android.view.ViewGroup.LayoutParams(viewgroup1.getLayoutParams().height, -1));
				imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
				imageview.setImageResource(k);
				imageview.setPadding(0, 0, 5, 0);
				viewgroup1.addView(imageview);
			}

		}
		// Date span rows are added only while the group is expanded.
		if (paramBoolean) {
			Pair pair;
			View view;
			TextView textview1;
			DateFormat dateformat;
			String s1;
			for (Iterator iterator = ((StatsDisease) statsGroups.get(paramInt)).getDateSpans().iterator(); iterator.hasNext(); viewgroup.addView(view)) {
				pair = (Pair) iterator.next();
				view = report.getLayoutInflater().inflate(R.layout.statistics_dates_span, viewgroup, false);
				textview1 = (TextView) view.findViewById(R.id.dateSpan);
				dateformat = android.text.format.DateFormat.getDateFormat(report);
				// Formatted in UTC so a stored day is not shifted by the local time zone.
				dateformat.setTimeZone(DateHelper.UTC);
				s1 = dateformat.format((Date) pair.first);
				// A single-day span shows one date, otherwise "start - end".
				if (!((Date) pair.first).equals(pair.second))
					s1 = (new StringBuilder()).append(s1).append(" - ").append(dateformat.format((Date) pair.second)).toString();
				textview1.setText(s1);
				view.setOnClickListener(new CalendarSpanClickListener(this, pair));
			}

		}
		return viewgroup;
	}
}
