/*
 * Callback through which the header's spinner hands the chosen member to its screen.
 */
package unnamed;

import com.solrolix.medicalog.extra.FamilyMember;

/**
 * Called when the header's member spinner selects a member, also for the initial selection.
 */
public interface FamilyMemberListener {

    void onMemberSelected(FamilyMember member);

}
