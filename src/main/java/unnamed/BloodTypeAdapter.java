/*
 * Spinner adapter for blood types that shows each type's display name both in the closed spinner
 * and in its drop-down list. ArrayAdapter inflates the TextView for each, and bindBloodType then
 * relabels it. When a type has no display name, bindBloodType falls back to the localized
 * unknown-blood-type string.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrolix.medicalog.EditFamilyMember;
import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.FamilyMember;

public class BloodTypeAdapter extends ArrayAdapter {

    final EditFamilyMember member;

    public BloodTypeAdapter(EditFamilyMember member, Context context, int textViewResourceId, FamilyMember.BloodType[] objects) {
        super(context, textViewResourceId, objects);
        this.member = member;
    }

    /**
     * Requires the row view to be a TextView, since both callers cast it before passing it in.
     */
    private void bindBloodType(int position, TextView view) {
        FamilyMember.BloodType bloodType = (FamilyMember.BloodType) getItem(position);
        String label = bloodType.getDisplayName();
        if (label == null) {
            label = member.getString(R.string.unknownBloodType);
        }
        view.setText(label);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        bindBloodType(position, textView);
        return textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        bindBloodType(position, textView);
        return textView;
    }
}
