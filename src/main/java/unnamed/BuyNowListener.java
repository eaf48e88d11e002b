/*
 * Starts the purchase of one item from the billing screen. Each click logs a BuyNow analytics
 * event labelled with the item's enum name. It then asks the purchase database to buy the item,
 * passing a BuyCompleteCallback that reloads the billing screen when the purchase completes.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.Billing;
import com.solrolix.medicalog.billing.PurchaseDatabase;

public class BuyNowListener implements View.OnClickListener
{
	final Billing					billing;
	final PurchaseDatabase.PITEM	item;
	
	public BuyNowListener(final Billing billing, final PurchaseDatabase.PITEM item)
	{
		this.billing = billing;
		this.item = item;
	}
	
	@Override
	public void onClick(final View v)
	{
		AnalyticsTracker.getInstance().trackEvent("Billing", "BuyNow", this.item.name(), 0);
		
		final PurchaseDatabase purchaseDatabase = PurchaseDatabase.getInstance(this.billing);
		
		purchaseDatabase.purchase(this.billing, this.item, new BuyCompleteCallback(this));
	}
}
