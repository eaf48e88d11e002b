/*
 * Handles the Buy button of the upgrade dialog: it opens the billing screen and then logs the
 * accepted feature, and the dialog itself is not closed here.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.solrolix.medicalog.Billing;
import com.solrolix.medicalog.billing.PurchaseDatabase;

final class BuyClickListener implements DialogInterface.OnClickListener {
	final Activity mActivity;
	final PurchaseDatabase.FEATURE mFeature;

	BuyClickListener(Activity activity,PurchaseDatabase.FEATURE feature) {
		mActivity = activity;
		mFeature = feature;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(mActivity.getApplicationContext(),Billing.class);
		mActivity.startActivity(intent);
		AnalyticsTracker.getInstance().trackEvent("OKingUpgradeMessage",mFeature.name(),"",0);
	}
}
