/*
 * Notified by PurchaseFinishedListener only after a matching purchase has been applied.
 */
package unnamed;

/**
 * Told when a purchase has been applied to the purchase database.
 */
public interface PurchaseCallback
{
	void onBuyComplete();
}
