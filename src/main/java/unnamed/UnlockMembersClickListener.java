/*
 * Click handler set on the add-member button at position 8 or later when the purchase is missing;
 * it shows the upgrade dialog for UNLIMITED_MEMBERS.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.billing.PurchaseDatabase;

class UnlockMembersClickListener implements View.OnClickListener {

    final HomeMemberAdapter adapter;

    UnlockMembersClickListener(HomeMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        AppActions.showUpgradeDialog(adapter.home, PurchaseDatabase.FEATURE.UNLIMITED_MEMBERS);
    }
}
