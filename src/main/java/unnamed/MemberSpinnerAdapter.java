/*
 * ArrayAdapter over FamilyMembers. It overrides both row views to set each row's text to the
 * member's name, and uses a different text color for the closed spinner than for the list rows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.HeaderView;

import java.util.List;

/**
 * The header's member spinner. Items are the FamilyMembers themselves, in the order given. The
 * closed spinner sits on the header, which has the member's color, so its name is drawn in the
 * header text color; the list rows show each name in the member's color. The row layout must be
 * a single TextView, because super's views are cast to one.
 */
public class MemberSpinnerAdapter extends ArrayAdapter<FamilyMember> {

    final HeaderView header;

    public MemberSpinnerAdapter(HeaderView header, Context context, int textViewResourceId, List<FamilyMember> objects) {
        super(context, textViewResourceId, objects);
        this.header = header;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super inflates or reuses the row and fills it from toString; setting the name again
        // below makes toString irrelevant.
        TextView result = (TextView) super.getView(position, convertView, parent);
        // The header text color is looked up on every call, for every position.
        result.setTextColor(header.getResources().getColor(R.color.headerText));
        result.setText(getItem(position).getName());
        return result;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView result = (TextView) super.getDropDownView(position, convertView, parent);
        // The member's color is an int used as the text color as it is.
        result.setTextColor(getItem(position).getColor());
        result.setText(getItem(position).getName());
        return result;
    }
}
