/*
 * Expandable statistics list for the disease report: groups are diseases and children are their
 * items, both bound from maps by SimpleExpandableListAdapter. Each child row gets its icon,
 * duration text and info dialog. Each group row gets a fallback name, its duration, a strip of
 * distinct child icons and, when expanded, one clickable row per date span that opens the
 * calendar. statsGroups holds the StatsDisease objects in the same order as groupData, because
 * both are read by group position.
 */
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

public class StatsExpandableListAdapter extends SimpleExpandableListAdapter {
	final DiseaseReport report;
	private final List statsGroups;

	private StatsExpandableListAdapter(DiseaseReport report, Context context, List groupData, int expandedGroupLayout, int collapsedGroupLayout, String groupFrom[], int groupTo[],
			List childData, int childLayout, String childFrom[], int childTo[], List statsGroups) {
		super(context, groupData, expandedGroupLayout, collapsedGroupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
		this.report = report;
		this.statsGroups = statsGroups;
	}

	public StatsExpandableListAdapter(DiseaseReport report, Context context, List groupData, int expandedGroupLayout, int collapsedGroupLayout, String groupFrom[], int groupTo[],
			List childData, int childLayout, String childFrom[], int childTo[], List statsGroups, FamilyMemberComparator comparator) {
		this(report, context, groupData, expandedGroupLayout, collapsedGroupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo, statsGroups);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		// The child map holds its fields as strings; the icon field holds a drawable resource id
		// as decimal text, so it is parsed with Integer.valueOf.
		Map map = (Map) getChild(groupPosition, childPosition);
		ImageView imageview = (ImageView) view.findViewById(R.id.iconImage);
		imageview.setImageResource(Integer.valueOf((String) map.get(StatsDisease.itemFieldNames[3])).intValue());
		TextView textview = (TextView) view.findViewById(R.id.itemDays);
		String times = (String) map.get(StatsDisease.itemFieldNames[1]);
		String days = (String) map.get(StatsDisease.itemFieldNames[2]);
		// Child rows always pass false as the expanded flag, while group rows pass their real
		// expansion state.
		textview.setText(AppActions.formatStatsDuration(report, false, times, days));
		AppActions.bindInfoDialog(report, view, (String) map.get(StatsDisease.itemFieldNames[4]));
		View divider = view.findViewById(R.id.divider);
		// The divider shows only under a group's last child.
		if (isLastChild)
			divider.setVisibility(View.VISIBLE);
		else
			divider.setVisibility(View.GONE);
		return view;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is ignored and a new group view is built each time, because icons and
		// date-span rows are added to it below; a reused view would keep the earlier ones as well.
		ViewGroup viewgroup = (ViewGroup) super.getGroupView(groupPosition, isExpanded, null, parent);
		Map group = (Map) getGroup(groupPosition);
		// An empty disease name gets a fallback: the treatment-only string when the StatsDisease
		// is empty, otherwise the default name numbered from 1, so group position 2 shows number
		// 3.
		if (((String) group.get(StatsDisease.groupFieldNames[0])).length() == 0) {
			TextView nameView = (TextView) viewgroup.findViewById(R.id.diseaseName);
			if (((StatsDisease) statsGroups.get(groupPosition)).isEmpty())
				nameView.setText(report.getString(R.string.statsDiseaseTreatmentOnlyName));
			else
				nameView.setText(report.getString(R.string.statsDiseaseDefaultName, new Object[] { Integer.valueOf(groupPosition + 1) }));
		}
		TextView textview = (TextView) viewgroup.findViewById(R.id.diseaseDuration);
		String times = (String) group.get(StatsDisease.groupFieldNames[1]);
		String days = (String) group.get(StatsDisease.groupFieldNames[2]);
		textview.setText(AppActions.formatStatsDuration(report, isExpanded, times, days));
		ViewGroup iconsContainer = (ViewGroup) viewgroup.findViewById(R.id.iconsContainer);
		int childCount = getChildrenCount(groupPosition);
		if (childCount == 0) {
			iconsContainer.setVisibility(View.GONE);
		} else {
			// Records icon ids already added so each distinct icon shows once; three children
			// using icons X, Y, X yield two icons.
			SparseBooleanArray shownIcons = new SparseBooleanArray();
			for (int childPosition = 0; childPosition < childCount; childPosition++) {
				int iconId = Integer.valueOf((String) ((Map) getChild(groupPosition, childPosition)).get(StatsDisease.itemFieldNames[3])).intValue();
				if (shownIcons.get(iconId))
					continue;
				shownIcons.put(iconId, true);
				ImageView imageview = new ImageView(report);
				// Square icons: the width equals the container's height, and MATCH_PARENT
				// fills the height.
				imageview.setLayoutParams(new android.view.ViewGroup.LayoutParams(iconsContainer.getLayoutParams().height, ViewGroup.LayoutParams.MATCH_PARENT));
				imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
				imageview.setImageResource(iconId);
				// A 5-pixel right padding keeps neighbouring icons apart.
				imageview.setPadding(0, 0, 5, 0);
				iconsContainer.addView(imageview);
			}

		}
		if (isExpanded) {
			Pair pair;
			View view;
			TextView dateSpanView;
			DateFormat dateformat;
			String spanText;
			// Each date span becomes one inflated row appended to the group view; the loop's
			// update clause adds the row only after it is filled in.
			for (Iterator iterator = ((StatsDisease) statsGroups.get(groupPosition)).getDateSpans().iterator(); iterator.hasNext(); viewgroup.addView(view)) {
				pair = (Pair) iterator.next();
				view = report.getLayoutInflater().inflate(R.layout.statistics_dates_span, viewgroup, false);
				dateSpanView = (TextView) view.findViewById(R.id.dateSpan);
				// The format follows the device's date setting, with the time zone set to
				// DateHelper.UTC so the dates are not shifted by the local zone.
				dateformat = android.text.format.DateFormat.getDateFormat(report);
				dateformat.setTimeZone(DateHelper.UTC);
				spanText = dateformat.format((Date) pair.first);
				// A span whose start equals its end shows a single date; otherwise start and end
				// are joined with " - ".
				if (!((Date) pair.first).equals(pair.second))
					spanText = (new StringBuilder()).append(spanText).append(" - ").append(dateformat.format((Date) pair.second)).toString();
				dateSpanView.setText(spanText);
				// Clicking a span row opens the calendar for that span through
				// CalendarSpanClickListener.
				view.setOnClickListener(new CalendarSpanClickListener(this, pair));
			}

		}
		return viewgroup;
	}
}
