/*
 * Click handler that wraps the given image intent in a system chooser titled with the choose-image
 * string and starts it from the member editor with request code 1.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.solrolix.medicalog.EditFamilyMember;
import com.solrolix.medicalog.R;

public class ImageChooserClickListener implements View.OnClickListener {
	final Intent intent;
	final EditFamilyMember member;

	public ImageChooserClickListener(EditFamilyMember member, Intent intent) {
		this.member = member;
		this.intent = intent;
	}

	public void onClick(View view) {
		member.startActivityForResult(Intent.createChooser(intent, member.getString(R.string.chooseImageDialogTitle)), 1);
	}
}
