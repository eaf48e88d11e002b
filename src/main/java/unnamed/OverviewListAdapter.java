/*
 * ArrayAdapter over StatsTreatment. It lets super inflate and bind the row, then overwrites the
 * name and the duration texts.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.StatsTreatment;

import java.util.List;

/**
 * One row per treatment, totalled over all members: the treatment's name and how many times on
 * how many days it was given.
 */
public class OverviewListAdapter extends ArrayAdapter<StatsTreatment> {

    final TreatmentStatsActivity activity;

    public OverviewListAdapter(TreatmentStatsActivity activity, Context context, int resource, int textViewResourceId, List<StatsTreatment> objects) {
        // resource is the row layout; textViewResourceId is the TextView that super fills from
        // toString.
        super(context, resource, textViewResourceId, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        StatsTreatment stats = getItem(position);
        // StatsTreatment has no toString, so the name super set is replaced.
        ((TextView) view.findViewById(R.id.itemName)).setText(stats.getTreatment().getName());
        ((TextView) view.findViewById(R.id.itemDays)).setText(AppActions.formatStatsDuration(activity, false,
                stats.getTimesAndDays().weight, stats.getTimesAndDays().count));
        return view;
    }
}
