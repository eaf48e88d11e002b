/*
 * Handles the result of one purchase flow. It checks the result, then the SKU and the payload
 * against the item asked for, and applies the purchase to the database only when all of them
 * match.
 */
package unnamed;

import android.app.Activity;

import com.solrolix.medicalog.billing.PurchaseDatabase;

/**
 * Applies a finished purchase of one item and then tells the callback. A failed or cancelled
 * purchase, or one that is not the item asked for with its payload, changes nothing.
 */
public class PurchaseFinishedListener implements BillingHelper.OnPurchaseFinishedListener
{
	final PurchaseDatabase			database;
	final Activity					activity;
	final PurchaseDatabase.PITEM	item;
	final PurchaseCallback			callback;
	
	public PurchaseFinishedListener(final PurchaseDatabase database, final Activity activity,
			final PurchaseDatabase.PITEM item, final PurchaseCallback callback)
	{
		this.database = database;
		this.activity = activity;
		this.item = item;
		this.callback = callback;
	}
	
	@Override
	public void onPurchaseFinished(final BillingResult result, final Purchase purchase)
	{
		// A success result with no purchase is treated like a failure.
		if (result.isFailure() || purchase == null)
		{
			Logger.logDebug("purchase of " + this.item.pId + " failed: " + result.getMessage());
		}
		else if (!this.item.pId.equals(purchase.getSku())
				|| !(PurchaseDatabase.getPayloadPrefix(this.database) + this.item.pId).equals(purchase.getDeveloperPayload()))
		{
			// The payload must be the database's prefix followed by the item's pId; any other SKU
			// or payload is only logged.
			Logger.logDebug("purchase does not match the request: " + purchase.getSku());
		}
		else
		{
			PurchaseDatabase.applyPurchase(this.database, purchase);
			// Called only after applyPurchase, and never on either of the logging paths.
			this.callback.onBuyComplete();
		}
	}
}
