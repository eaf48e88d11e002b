/*
 * When a family member is chosen in the header, stores that member's id as the activity's current
 * owner and refreshes the pager's adapter so pages are rebuilt. Choosing the current owner again
 * does nothing.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.FamilyMember;

class OwnerChangeListener implements FamilyMemberListener {

    final StatisticsActivity activity;

    OwnerChangeListener (StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMemberSelected (FamilyMember member) {
        if (activity.ownerAndDate.currentOwnerId != member.getId()) {
            activity.ownerAndDate.currentOwnerId = member.getId();
            ((PagerAdapterBase) ((ViewPager) activity.findViewById(R.id.content)).getAdapter()).refresh();
        }
    }

}
