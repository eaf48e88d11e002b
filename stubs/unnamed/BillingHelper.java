// Stand-in for the store's in-app billing helper (Play billing v3, IabHelper shape). It never talks
// to a store and answers unpaid: setup succeeds, the inventory query finds no purchases and no
// prices, a purchase flow answers at once that the user cancelled, and no activity result is its
// own. Only tests call grantForTest/failSetupForTest/resetForTest; a granted SKU is then reported
// owned by the query and by the purchase flow, and a failed setup plays a device without billing.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrolix.medicalog.billing.Security;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingHelper {

	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_BILLING_UNAVAILABLE = 3;

	private static final Set<String> grantedSkus = new HashSet<String>();
	private static boolean setupFails;

	public BillingHelper(Context context, String base64PublicKey) {
	}

	/**
	 * Only tests call this: from now on the query and the purchase flow report sku as owned.
	 */
	public static synchronized void grantForTest(String sku) {
		grantedSkus.add(sku);
	}

	/**
	 * Only tests call this: from now on the setup fails, as on a device without in-app billing.
	 */
	public static synchronized void failSetupForTest() {
		setupFails = true;
	}

	/**
	 * Only tests call this: forgets every grant and a failed setup, so the stand-in answers unpaid
	 * again.
	 */
	public static synchronized void resetForTest() {
		grantedSkus.clear();
		setupFails = false;
	}

	/**
	 * Calls the listener before returning, where IabHelper answers once its billing service has
	 * connected.
	 */
	public void startSetup(OnSetupFinishedListener listener) {
		boolean fails;
		synchronized (BillingHelper.class) {
			fails = setupFails;
		}
		if (fails) {
			listener.onSetupFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
		else {
			listener.onSetupFinished(new BillingResult(RESULT_OK, "Setup successful."));
		}
	}

	public void queryInventory(List<String> skus, OnQueryFinishedListener listener) {
		Inventory inventory = new Inventory();
		synchronized (BillingHelper.class) {
			for (String sku : grantedSkus) {
				inventory.addPurchase(new Purchase(sku));
			}
		}
		listener.onQueryFinished(new BillingResult(RESULT_OK, "Inventory refresh successful."), inventory);
	}

	/**
	 * Answers at once, with no store screen. IabHelper starts the store's buy intent and reports
	 * the purchase later through handleActivityResult, which here always returns false.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, String developerPayload,
			OnPurchaseFinishedListener listener) {
		boolean granted;
		synchronized (BillingHelper.class) {
			granted = grantedSkus.contains(sku);
		}
		if (granted) {
			listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Success"), new Purchase(sku, "", System.currentTimeMillis(),
					Security.PurchaseState.PURCHASED.ordinal(), developerPayload));
		}
		else {
			listener.onPurchaseFinished(new BillingResult(RESULT_USER_CANCELED, "User canceled."), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}

	public interface OnSetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	public interface OnQueryFinishedListener {
		void onQueryFinished(BillingResult result, Inventory inventory);
	}

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}
}
