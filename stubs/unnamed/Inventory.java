// Stand-in for the store billing helper's inventory: the purchases, keyed by SKU, starting empty.
// The stand-in's query reports no prices.
package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public void removePurchase(String sku) {
		purchases.remove(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases.values());
	}

	/**
	 * The price text and original price text of sku, or null when unknown; the stand-in knows no
	 * prices.
	 */
	public Pair<String, String> getPriceInfo(String sku) {
		return null;
	}
}
