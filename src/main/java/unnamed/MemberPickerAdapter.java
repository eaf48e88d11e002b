/*
 * Lists family members in a picker dialog. Each row takes its text and colour from the member at
 * that position; both are set on every call because rows are recycled.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrolix.medicalog.extra.FamilyMember;

import java.util.List;

 class MemberPickerAdapter extends ArrayAdapter<FamilyMember> {

    final CalendarDayAdapter owner;

 	MemberPickerAdapter(CalendarDayAdapter owner,Context context, int textViewResourceId, List<FamilyMember> objects) {
		super(context, textViewResourceId, objects);
        this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView result = (TextView)super.getView(position, convertView, parent);
		result.setTextColor(getItem(position).getColor());
		result.setText(getItem(position).getName());
	
		return result;
	}
}
