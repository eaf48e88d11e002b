/*
 * Runs when a purchase started by a BuyNowListener completes, and reloads that listener's billing
 * screen.
 */
package unnamed;

import com.solrolix.medicalog.Billing;

class BuyCompleteCallback implements PurchaseCallback
{
	final BuyNowListener	buyListener;
	
	BuyCompleteCallback(final BuyNowListener buyListener)
	{
		this.buyListener = buyListener;
	}

	@Override
	public void onBuyComplete()
	{
		Billing.reload(this.buyListener.billing);
	}
}
