/*
 * Confirm-button handler of the delete-member dialog: it deletes the member from the data store,
 * dismisses the dialog and finishes the editor with result code 111.
 */
package unnamed;

import android.content.DialogInterface;

import com.solrolix.medicalog.EditFamilyMember;

public class DeleteMemberClickListener implements DialogInterface.OnClickListener {
	final EditFamilyMember member;

	public DeleteMemberClickListener(EditFamilyMember member) {
		this.member = member;
	}

	public void onClick(DialogInterface dialog, int which) {
		AppDataStore.getInstance(member).deleteFamilyMember(EditFamilyMember.getMemberId(member));
		dialog.dismiss();
		member.setResult(111);
		member.finish();
	}
}
