/*
 * Click handler that submits the family member editor's form through EditFamilyMember.submit.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.EditFamilyMember;

public class MemberActionClickListener implements View.OnClickListener {
	final EditFamilyMember member;

	public MemberActionClickListener(EditFamilyMember member) {
		this.member = member;
	}

	public void onClick(View view) {
		EditFamilyMember.submit(member);
	}
}
