/*
 * Spinner selection handler. It colors the header's root for the chosen member, then tells the
 * screen.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.HeaderView;

/**
 * Paints the header in the color of the member the spinner selected, then passes the member on.
 */
public class MemberSelectionListener implements AdapterView.OnItemSelectedListener {

    final HeaderView header;
    final FamilyMemberListener listener;

    public MemberSelectionListener(HeaderView header, FamilyMemberListener listener) {
        this.header = header;
        this.listener = listener;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The spinner's items are FamilyMembers, as MemberSpinnerAdapter supplies them, so this
        // cast holds.
        FamilyMember member = (FamilyMember) parent.getItemAtPosition(position);
        // The color is set before the listener runs, so the header is already repainted when the
        // listener runs.
        header.findViewById(R.id.headerRoot).setBackgroundColor(member.getColor());
        listener.onMemberSelected(member);
    }

    /**
     * When nothing is selected, the last color stays and the listener is not called.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {}

}
