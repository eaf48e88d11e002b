package unnamed;

import android.view.View;

import com.solrolix.medicalog.EditFamilyMember;

public class ArchiveMemberClickListener implements View.OnClickListener {
	final EditFamilyMember member;

	public ArchiveMemberClickListener(EditFamilyMember paramEditFamilyMember) {
		member = paramEditFamilyMember;
	}

	public void onClick(View paramView) {
		// Drops the member's temporary image before the screen closes.
		AppDataStore.getInstance(member).deleteTempImage(EditFamilyMember.getMemberId(member));
		member.finish();
	}
}
