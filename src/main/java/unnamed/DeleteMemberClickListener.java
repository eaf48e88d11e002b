package unnamed;

import android.content.DialogInterface;

import com.solrolix.medicalog.EditFamilyMember;

public class DeleteMemberClickListener implements DialogInterface.OnClickListener {
	final EditFamilyMember member;

	public DeleteMemberClickListener(EditFamilyMember paramEditFamilyMember) {
		member = paramEditFamilyMember;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		AppDataStore.getInstance(member).deleteFamilyMember(EditFamilyMember.getMemberId(member));
		paramDialogInterface.dismiss();
		// Result code 111 is set before finish so the starting activity receives it after the
		// member is deleted.
		member.setResult(111);
		member.finish();
	}
}
