// Stand-in for the store billing helper's purchase record: a value class. A purchase made from a
// SKU alone (restored from the prefs, or granted by a test) reports PURCHASED.
package unnamed;

import com.solrolix.medicalog.billing.Security;

public class Purchase {

	private final String sku;
	private final String orderId;
	private final long purchaseTime;
	private final int purchaseState;
	private final String developerPayload;

	public Purchase(String sku) {
		this(sku, "", 0, Security.PurchaseState.PURCHASED.ordinal(), "");
	}

	public Purchase(String sku, String orderId, long purchaseTime, int purchaseState, String developerPayload) {
		this.sku = sku;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
		this.purchaseState = purchaseState;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
