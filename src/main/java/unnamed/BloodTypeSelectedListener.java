/*
 * Writes the spinner's selected blood type into the member being edited. If the selection is
 * cleared, the member's blood type is left as it was.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.solrolix.medicalog.EditFamilyMember;
import com.solrolix.medicalog.extra.FamilyMember;

public class BloodTypeSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

    final EditFamilyMember member;

    public BloodTypeSelectedListener(EditFamilyMember member) {
        this.member = member;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The adapter items are BloodType values, so the item at the position is cast to BloodType
        // directly.
        FamilyMember.BloodType selectedBloodType = (FamilyMember.BloodType) parent.getItemAtPosition(position);
        EditFamilyMember.getMember(member).setBloodType(selectedBloodType);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {}

}
