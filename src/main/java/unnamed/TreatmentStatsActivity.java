/*
 * Builds statistics pages that list treatments for one period. The subclass's loadStats returns,
 * per owner id, a list of StatsTreatment for a date range. In family mode (owner
 * NO_SUCH_MEMBER_ID) that list fills a flat ListView through OverviewListAdapter. For a single
 * member, each treatment becomes a group row with its date spans as children in an
 * ExpandableListView. An empty list yields null, which StatsPagerAdapter replaces with a
 * placeholder.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.HeaderView;
import com.solrolix.medicalog.extra.StatsTreatment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class TreatmentStatsActivity extends StatisticsActivity {

    /**
     * Keys are owner ids, including NO_SUCH_MEMBER_ID for the family total, and values are
     * List<StatsTreatment>; createPage casts them unchecked.
     */
    protected abstract SparseArray loadStats (Pair<Date, Date> dateRange);

    @SuppressWarnings("unchecked")
    @Override
    public View createPage (View container, Date date, HeaderView header) {
        // The range runs from the page's start date to the date the header gives one step later,
        // so it covers that page's period.
        SparseArray map = loadStats(Pair.create(date, header.shiftDate(date, 1)));

        View v;
        if (ownerAndDate.currentOwnerId == FamilyMember.NO_SUCH_MEMBER_ID) {
            // family view
            List<StatsTreatment> list = (List<StatsTreatment>) map.get(FamilyMember.NO_SUCH_MEMBER_ID);
            if (list.isEmpty()) {
                // Returns before inflating or adding anything, as StatsPagerAdapter expects for a
                // null page.
                return null;
            }
            v = getLayoutInflater().inflate(
                    R.layout.medication_report_overview_mode, null);
            ListAdapter adapter = new OverviewListAdapter(this, this, R.layout.statistics_item,
                    R.id.itemName, list);
            ((ListView) v).setAdapter(adapter);
        } else {
            List<StatsTreatment> list = (List<StatsTreatment>) map
                    .get(ownerAndDate.currentOwnerId);
            if (list.isEmpty()) {
                return null;
            }
            v = getLayoutInflater().inflate(
                    R.layout.medication_report_member_mode, null);
            // Each group map and its child list are added at the same index as their treatment, so
            // data, dateList and list stay aligned for MemberListAdapter.
            List< Map<String, ?> > data = new ArrayList< Map<String, ?> >();
            List< List<Map<String, ?> > > dateList =
                    new ArrayList< List<Map<String, ?> > >();
            for (StatsTreatment stats : list) {
                data.add(stats.toGroupMap());
                dateList.add(stats.toStatsList(this));
            }
            ExpandableListAdapter adapter =
                    new MemberListAdapter(this, this,
                            data, R.layout.statistics_item,
                            R.layout.statistics_item, StatsTreatment.groupFieldNames,
                            new int[] {R.id.itemName, R.id.itemDays},
                            dateList, R.layout.statistics_dates_span,
                            StatsTreatment.itemFieldNames, new int[] {R.id.dateSpan}, list);
            ((ExpandableListView) v).setAdapter(adapter);
        }
        ((ViewPager) container).addView(v, 0);

        // Already added to the pager container, which StatsPagerAdapter relies on for any non-null
        // page.
        return v;
    }

}
