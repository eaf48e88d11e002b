/*
 * A plain holder for one offer row of the billing screen. It exposes the item and its two price
 * texts through getters.
 */
package unnamed;

import com.solrolix.medicalog.billing.PurchaseDatabase;

/**
 * One offer row of the billing screen: the item to buy and its two price texts, both "" when the
 * price is unknown.
 */
public class PurchaseRequest
{
	final PurchaseDatabase			database;
	/**
	 * The item this row buys, given out by getPitem.
	 */
	final PurchaseDatabase.PITEM	item;
	final String					priceText;
	final String					originalPriceText;
	
	/**
	 * `access` is not used; it only selects this constructor.
	 */
	public PurchaseRequest(final PurchaseDatabase database, final PurchaseDatabase.PITEM item, final String priceText,
			final String originalPriceText, final Object access)
	{
		this.database = database;
		this.item = item;
		this.priceText = priceText;
		this.originalPriceText = originalPriceText;
	}
	
	public PurchaseDatabase.PITEM getPitem()
	{
		return this.item;
	}
	
	public String getPriceText()
	{
		return this.priceText;
	}
	
	public String getOriginalPriceText()
	{
		return this.originalPriceText;
	}
}
