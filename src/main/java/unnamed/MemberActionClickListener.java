package unnamed;

import android.view.View;

import com.solrolix.medicalog.EditFamilyMember;

public class MemberActionClickListener implements View.OnClickListener {
	final EditFamilyMember member;

	public MemberActionClickListener(EditFamilyMember paramEditFamilyMember) {
		member = paramEditFamilyMember;
	}

	/**
	 * Hands the edit form to EditFamilyMember.submit on click.
	 */
	public void onClick(View paramView) {
		EditFamilyMember.submit(member);
	}
}
