/*
 * Builds each row of the Home member grid from FamilyMember items; each row holds a member button,
 * a name label and an edit button. Rows are recycled, so both branches set visibility and click
 * listeners anew. The entry with id NO_SUCH_MEMBER_ID becomes an add button, gated by the
 * unlimited-members purchase from position 8 on. Any other member gets its picture, its colored
 * name, a tap that opens its day log, and an edit button.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrolix.medicalog.Home;
import com.solrolix.medicalog.R;
import com.solrolix.medicalog.billing.PurchaseDatabase;
import com.solrolix.medicalog.extra.FamilyMember;

public class HomeMemberAdapter extends ArrayAdapter {

    final Home home;

    public HomeMemberAdapter(Home home, Context context, int resource, int textViewResourceId) {
        // ArrayAdapter inflates the row layout and writes each item's toString into the given text
        // view id; getView then overwrites that text for real members.
        super(context, resource, textViewResourceId);
        this.home = home;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ImageButton btn = (ImageButton) row.findViewById(R.id.memberBtn);
        TextView memberNameTextView = (TextView) row.findViewById(R.id.memberNameTextView);
        ImageButton editMemberBtn = (ImageButton) row.findViewById(R.id.editMemberBtn);
        FamilyMember member = (FamilyMember) getItem(position);
        // an id of -10 marks the "add member" entry
        if (member.getId() == FamilyMember.NO_SUCH_MEMBER_ID) {
            memberNameTextView.setVisibility(View.INVISIBLE);
            editMemberBtn.setVisibility(View.INVISIBLE);
            // Example: an add entry at position 8 or later without UNLIMITED_MEMBERS gets the
            // upgrade prompt, while one at position 7 opens the edit screen for a new member.
            if (position >= 8 && !PurchaseDatabase.getInstance(home).isAllowed(PurchaseDatabase.FEATURE.UNLIMITED_MEMBERS)) {
                btn.setOnClickListener(new UnlockMembersClickListener(this));
            }
            else {
                btn.setOnClickListener(new EditMemberClickListener(home, FamilyMember.NO_SUCH_MEMBER_ID));
            }
            btn.setImageResource(R.drawable.home_add_user_btn);
        }
        else {
            int memberId = member.getId();
            // Without a chosen image the default picture follows the member's gender; otherwise
            // the thumbnail is loaded by member id.
            if (!member.isImageChosen()) {
                btn.setImageResource(member.getGender() == FamilyMember.Gender.Female ? R.drawable.default_female : R.drawable.default_male);
            }
            else {
                AppActions.loadThumbnail(this.home.getApplicationContext(), memberId, btn);
            }
            btn.setOnClickListener(new MemberClickListener(this, memberId));
            memberNameTextView.setVisibility(View.VISIBLE);
            memberNameTextView.setTextColor(member.getColor());
            memberNameTextView.setText(member.getName());
            editMemberBtn.setVisibility(View.VISIBLE);
            editMemberBtn.setOnClickListener(new EditMemberClickListener(home, memberId));
        }
        return row;
    }

}
