/*
 * Click handler for the member color picker: after refreshing the colors, it shows dialog 0 while
 * any available colors remain, and otherwise opens a rich color picker dialog.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.EditFamilyMember;

public class MemberPickerClickListener implements View.OnClickListener {
	final EditFamilyMember member;

	public MemberPickerClickListener(EditFamilyMember member) {
		this.member = member;
	}

	public void onClick(View view) {
		EditFamilyMember.refreshColors(member);
		if (member.availableColors.size() > 0) {
			member.showDialog(0);
		} else {
			new RichColorPickerDialog(member, member).show();
		}
	}
}
