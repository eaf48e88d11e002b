/*
 * Keeps the member picture in step with the gender radio buttons while the member has no chosen
 * image. Checking the female button shows the default female picture, and any other checked id
 * shows the default male one. A chosen image is never replaced.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.solrolix.medicalog.EditFamilyMember;
import com.solrolix.medicalog.R;

public class GenderRadioListener implements RadioGroup.OnCheckedChangeListener {

    final EditFamilyMember member;

    public GenderRadioListener(EditFamilyMember member) {
        this.member = member;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // change the image if it's a default image
        if (!EditFamilyMember.getMember(member).isImageChosen()) {
            ImageButton memberImage = (ImageButton) member.findViewById(R.id.memberImageBtn);
            int imageResId = checkedId == R.id.femaleRB ? R.drawable.default_female : R.drawable.default_male;
            memberImage.setImageResource(imageResId);
        }
    }
}
