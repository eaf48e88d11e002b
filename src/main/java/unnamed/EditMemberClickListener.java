package unnamed;

import android.content.Intent;
import android.view.View;

import com.solrolix.medicalog.EditFamilyMember;
import com.solrolix.medicalog.Home;
import com.solrolix.medicalog.extra.Const;

/**
 * Opens the EditFamilyMember screen for the given member id, passing the id as an extra and
 * starting the screen for a result under request code 10.
 */
public class EditMemberClickListener implements View.OnClickListener {

    private int memberId;
    final Home home;

    /**
     * HomeMemberAdapter passes NO_SUCH_MEMBER_ID here for its add-member entry.
     */
    public EditMemberClickListener(Home home, int memberId) {
        this.home = home;
        this.memberId = memberId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(home.getApplicationContext(), EditFamilyMember.class);
        intent.putExtra(Const.Data.FAMILY_MEMBER_ID.getKey(home), memberId);
        home.startActivityForResult(intent, 10);
    }
}
