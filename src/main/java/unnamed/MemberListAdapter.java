/*
 * Extends SimpleExpandableListAdapter only to rewrite one text view of each group row. super binds
 * the group and child maps to the layouts, and getGroupView then replaces the itemDays text with a
 * formatted duration that depends on whether the group is open.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.StatsTreatment;

import java.util.List;
import java.util.Map;

/**
 * Expandable list of one member's treatments. Each group is one treatment with how many times on
 * how many days it was given; its children are the date spans.
 */
public class MemberListAdapter extends SimpleExpandableListAdapter {

    final TreatmentStatsActivity activity;
    private final List stats;

    public MemberListAdapter(TreatmentStatsActivity activity, Context context, List groupData, int expandedGroupLayout, int collapsedGroupLayout, String[] groupFrom, int[] groupTo,
            List childData, int childLayout, String[] childFrom, int[] childTo, List stats) {
        // super binds each groupFrom key of a group map to the matching groupTo view, and the
        // child maps likewise.
        super(context, groupData, expandedGroupLayout, collapsedGroupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
        this.activity = activity;
        this.stats = stats;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // super inflates the row or reuses convertView, then binds the map.
        View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        Map map = (Map) getGroup(groupPosition);
        // super put the raw number of times into itemDays; it becomes "times, days", with ":" when
        // the spans are shown.
        ((TextView) view.findViewById(R.id.itemDays)).setText(AppActions.formatStatsDuration(activity, isExpanded,
                (String) map.get(StatsTreatment.groupFieldNames[1]), (String) map.get(StatsTreatment.groupFieldNames[2])));
        // The group fields [1] and [2] take the places that OverviewListAdapter gives to weight
        // and count.
        return view;
    }
}
