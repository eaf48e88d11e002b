/*
 * Click handler that abandons editing of a family member: it deletes the temporary image stored
 * under the edited member's id, then finishes the editor screen.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.EditFamilyMember;

public class ArchiveMemberClickListener implements View.OnClickListener {
	final EditFamilyMember member;

	public ArchiveMemberClickListener(EditFamilyMember member) {
		this.member = member;
	}

	public void onClick(View v) {
		AppDataStore.getInstance(member).deleteTempImage(EditFamilyMember.getMemberId(member));
		member.finish();
	}
}
