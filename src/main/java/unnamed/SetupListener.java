/*
 * Drives the billing start-up in two callbacks. onSetupFinished either reports the failure to the
 * database or queries the store for every PITEM, passing this object. onQueryFinished then syncs
 * owned purchases, the prefs and the price texts into the database.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.solrolix.medicalog.billing.PurchaseDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finishes the start-up of the purchase database: once the billing helper is set up, asks it for
 * the owned items and the prices of every item.
 */
public class SetupListener implements BillingHelper.OnSetupFinishedListener, BillingHelper.OnQueryFinishedListener
{
	final PurchaseDatabase	database;
	final Context			context;
	
	public SetupListener(final PurchaseDatabase database, final Context context)
	{
		this.database = database;
		this.context = context;
	}
	
	@Override
	public void onSetupFinished(final BillingResult result)
	{
		if (result.isFailure())
		{
			Logger.logDebug("billing setup failed: " + result.getMessage());
			// On setup failure nothing is queried; handleInitFailure takes over.
			PurchaseDatabase.handleInitFailure(this.database, this.context);
		}
		else
		{
			// Every PITEM id is asked for, so prices come back for items that are not owned too.
			final List<String> skus = new ArrayList<String>();
			for (final PurchaseDatabase.PITEM item : PurchaseDatabase.PITEM.values())
			{
				skus.add(item.pId);
			}
			this.database.billingHelper.queryInventory(skus, this);
		}
	}
	
	/**
	 * The store's answer replaces the purchases restored from the prefs: owned items are applied
	 * (and kept in the prefs), the others leave the prefs.
	 */
	@Override
	public void onQueryFinished(final BillingResult result, final Inventory inventory)
	{
		if (result.isFailure())
		{
			// The purchases restored from the prefs stay in force.
			Logger.logDebug("querying the inventory failed: " + result.getMessage());
			// setSupported(false) is the only change to the database on this path.
			PurchaseDatabase.setSupported(this.database, false);
		}
		else
		{
			// The database gets a new empty Inventory before any purchase is applied; the store's
			// inventory is only read.
			PurchaseDatabase.setInventory(this.database, new Inventory());
			final SharedPreferences prefs = PurchaseDatabase.getPrefs(this.database);
			final Map purchaseInfo = PurchaseDatabase.getPurchaseInfo(this.database);
			for (final PurchaseDatabase.PITEM item : PurchaseDatabase.PITEM.values())
			{
				final Purchase purchase = inventory.getPurchase(item.pId);
				if (purchase != null)
				{
					PurchaseDatabase.applyPurchase(this.database, purchase);
				}
				else
				{
					// The prefs key is "p." plus the item id; commit writes at once, once for each
					// item that is not owned.
					prefs.edit().remove("p." + item.pId).commit();
				}
				// Every item gets price texts, "" where the store has none.
				final Pair<String, String> priceInfo = inventory.getPriceInfo(item.pId);
				// An item without a store price maps to ("", ""), the texts PurchaseRequest treats
				// as an unknown price.
				purchaseInfo.put(item.pId, priceInfo != null ? priceInfo : Pair.create("", ""));
			}
		}
	}
}
