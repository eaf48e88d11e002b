package unnamed;

import android.view.View;

import com.solrolix.medicalog.EditFamilyMember;

public class MemberPickerClickListener implements View.OnClickListener {
	final EditFamilyMember member;

	public MemberPickerClickListener(EditFamilyMember paramEditFamilyMember) {
		member = paramEditFamilyMember;
	}

	public void onClick(View paramView) {
		// Refreshes the colors first. Dialog 0 offers the remaining colors, and the rich picker is
		// used when none remain.
		EditFamilyMember.refreshColors(member);
		if (member.availableColors.size() > 0) {
			member.showDialog(0);
		} else {
			RichColorPickerDialog richcolorpickerdialog = new RichColorPickerDialog(member, member);
			richcolorpickerdialog.show();
		}
	}
}
