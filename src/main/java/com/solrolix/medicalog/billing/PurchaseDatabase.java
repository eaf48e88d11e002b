/*
 * Keeps the app's in-app purchase state as one shared instance. On construction it reloads
 * purchases saved in private shared preferences, checks each against this device's Android ID, and
 * starts billing setup only when the public key's hash matches a resource value. Billing callbacks
 * reach private state through the static accessors and report purchases to updatePurchase, which
 * saves or removes them and clears the cached license level. getLicenseLevel turns owned items
 * into a level from 0 to 3, which isAllowed and getAvailableUpgrades read. purchase and
 * onActivityResult use billingHelper, which stays null when setup was skipped.
 */
package com.solrolix.medicalog.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.solrolix.medicalog.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import unnamed.BillingHelper;
import unnamed.Inventory;
import unnamed.Logger;
import unnamed.Purchase;
import unnamed.PurchaseCallback;
import unnamed.PurchaseFinishedListener;
import unnamed.PurchaseRequest;
import unnamed.SetupListener;

public class PurchaseDatabase {

	private static PurchaseDatabase instance;
	/**
	 * Holds Android ID characters at even indices and random hex at odd ones. It is written as the
	 * value of every saved purchase key.
	 */
	public String deviceCode;
	String androidId;
	private String payloadPrefix = "medicalog1234abc";
	private SharedPreferences prefs;
	private Inventory inventory = new Inventory();
	/**
	 * Maps a product id to a Pair of two strings that createRequest passes on. It stays empty
	 * unless it is filled through getPurchaseInfo.
	 */
	private Map purchaseInfo;
	private boolean supported = true;
	public BillingHelper billingHelper;
	/**
	 * Caches the result of getLicenseLevel. A value of -1 means not yet computed, and
	 * updatePurchase restores -1 after every change.
	 */
	private int licenseLevel = -1;

	/**
	 * Stores the application context rather than the caller's, so an Activity passed in is not
	 * held by the shared instance.
	 */
	public synchronized static PurchaseDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new PurchaseDatabase(context.getApplicationContext());
		}
		return instance;
	}

	private PurchaseDatabase(Context context) {
		String pKey = TextUtils.join("", context.getResources().getStringArray(R.array.publicKey));
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		prefs = context.getSharedPreferences("PurchasesFile", Context.MODE_PRIVATE);
		purchaseInfo = new HashMap();
		// Two UUIDs with their dashes removed give 64 hex characters to interleave.
		String tmpCode = UUID.randomUUID().toString() + UUID.randomUUID().toString();
		tmpCode = tmpCode.replace("-", "");
		// interleave the android id with random characters
		StringBuilder sb = new StringBuilder();
		// For an Android ID "ab" and random characters "x7", the code becomes "axb7". Only the
		// even positions are checked, so the fresh code made on each start still validates codes
		// saved earlier.
		for (int i = 0; i < androidId.length(); i++) {
			sb.append(androidId.charAt(i)).append(tmpCode.charAt(i));
		}
		deviceCode = sb.toString();
		Logger.logInfo("device code" + deviceCode);
		// Each key "p.<sku>" whose value passes isValidDeviceCode becomes an owned Purchase built
		// from the sku alone. Keys without the prefix are ignored.
		Map storedPurchases = prefs.getAll();
		Logger.logInfo("found shared Prefs: " + storedPurchases.keySet().size());
		for (Map.Entry entry : (Set<Map.Entry>) storedPurchases.entrySet()) {
			if (((String) entry.getKey()).startsWith("p.")) {
				if (isValidDeviceCode(entry.getValue().toString())) {
					Purchase p = new Purchase(((String) entry.getKey()).substring("p.".length()));
					inventory.addPurchase(p);
				}
				else {
					Logger.logDebug("invalid Device Id in persisted purchase. Files tampered or device Id changed (factory reset?)");
				}
			}
		}
		// Setup runs only when the joined key's String.hashCode equals the stored integer.
		// Otherwise billingHelper stays null and supported keeps its value of true.
		if (pKey.hashCode() == context.getResources().getInteger(R.integer.publicKeyHash)) {
			try {
				billingHelper = new BillingHelper(context, pKey);
				// SetupListener gets this instance and the context. Any exception while building
				// or starting the helper marks billing unsupported and shows a toast.
				billingHelper.startSetup(new SetupListener(this, context));
			} catch (Exception e) {
				failInit(context);
				Logger.logError("Exception when init IAP", e);
			}
		}
		else {
			Logger.logDebug("Public key seems tampered");
		}
	}

	// Accessors used by the billing callbacks.
	public static SharedPreferences getPrefs(PurchaseDatabase database) {
		return database.prefs;
	}

	public static Inventory setInventory(PurchaseDatabase database, Inventory inventory) {
		database.inventory = inventory;
		return inventory;
	}

	public static void handleInitFailure(PurchaseDatabase database, Context context) {
		database.failInit(context);
	}

	public static void applyPurchase(PurchaseDatabase database, Purchase purchase) {
		database.updatePurchase(purchase);
	}

	public static boolean setSupported(PurchaseDatabase database, boolean supported) {
		database.supported = supported;
		return supported;
	}

	public static Inventory getInventory(PurchaseDatabase database) {
		return database.inventory;
	}

	public static Map getPurchaseInfo(PurchaseDatabase database) {
		return database.purchaseInfo;
	}

	public static String getPayloadPrefix(PurchaseDatabase database) {
		return database.payloadPrefix;
	}

	/**
	 * With no price data, every request gets two empty strings. Otherwise the entry for the item's
	 * pId must be present, because its pair's first and second values are read directly.
	 */
	private synchronized PurchaseRequest createRequest(PITEM purchase) {
		PurchaseRequest result;
		if (purchaseInfo.isEmpty()) {
			result = new PurchaseRequest(this, purchase, "", "", null);
		}
		else {
			Pair<String, String> priceInfo = (Pair<String, String>) purchaseInfo.get(purchase.pId);
			result = new PurchaseRequest(this, purchase, priceInfo.first, priceInfo.second, null);
		}
		return result;
	}

	/**
	 * Only the PURCHASED state, compared by ordinal, is saved as a "p.<sku>" key with this run's
	 * device code and added to the inventory; any other state removes both. commit writes
	 * synchronously, so the change is stored before the method returns.
	 */
	private void updatePurchase(Purchase purchase) {
		licenseLevel = -1; 
		if (purchase.getPurchaseState() == Security.PurchaseState.PURCHASED.ordinal()) {
			prefs.edit().putString("p." + purchase.getSku(), deviceCode).commit();
			inventory.addPurchase(purchase);
			Logger.logInfo("added purchase: " + purchase.getSku());
		}
		else {
			prefs.edit().remove("p." + purchase.getSku()).commit();
			inventory.removePurchase(purchase.getSku());
			Logger.logDebug("removed purchase: " + purchase.getSku());
		}
	}
	
	/**
	 * The next getInstance call builds a new object, rereading preferences and starting billing
	 * setup again. The old instance's helper is not disposed here.
	 */
	public static synchronized void resetInstance() {
		instance = null;
	}

	/**
	 * Rejects null or any length other than twice the Android ID, then compares only even indices.
	 * For ID "ab", both "axby" and "aQbR" pass, while "bxay" fails at index 0.
	 */
	private boolean isValidDeviceCode(String deviceCode) {
		boolean result = false;
		if (deviceCode == null || deviceCode.length() != 2*androidId.length()) {
			return false;
		}
		else {
			for (int i = 0; i< androidId.length(); i++) {
				if (deviceCode.charAt(2*i) != androidId.charAt(i)) { 
					Logger.logDebug("failed comparing codes: " + deviceCode + " vs. " + androidId);
					return false; 
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Marks billing unsupported, which isSupported then reports, and tells the user with a long
	 * toast.
	 */
	private void failInit(Context ctx) {
		supported = false;
		Logger.logDebug("failed to init IAP");
		Toast.makeText(ctx, R.string.billingNotSupportedMessage, Toast.LENGTH_LONG).show();
	}

	private boolean hasItem(PITEM item) {
		return inventory != null && inventory.hasPurchase(item.pId);
	}

	/**
	 * The base level is the first owned of LEVEL1, LEVEL2 and LEVEL3. A level-1 owner is raised by
	 * UPGRADE1TO2 or UPGRADE1TO3, and owning UPGRADE2TO3 gives 3 whatever the base. For example,
	 * LEVEL1 plus UPGRADE1TO3 yields 3, and LEVEL2 alone yields 2.
	 */
	private int getLicenseLevel() {
		if (licenseLevel < 0) {
			licenseLevel = 0;
			if (hasItem(PITEM.LEVEL1)) {
				licenseLevel = 1;
			}
			else if (hasItem(PITEM.LEVEL2)) {
				licenseLevel = 2;
			}
			else if (hasItem(PITEM.LEVEL3)) {
				licenseLevel = 3;
			}
			if (licenseLevel == 1) {
				if (hasItem(PITEM.UPGRADE1TO2)) {
					licenseLevel = 2;
				}
				else if (hasItem(PITEM.UPGRADE1TO3)) {
					licenseLevel = 3;
				}
			}
			if (hasItem(PITEM.UPGRADE2TO3)) {
				licenseLevel = 3;
			}
		}
		// overrideLevel always returns -1, so the computed level is what is returned.
		return overrideLevel() >= 0 ? overrideLevel() :licenseLevel;
	}

	// a non-negative value would replace the purchased license level
	private static int overrideLevel() {
		return -1;
	}

	public String getDescription(boolean verbose) {
		Logger.logInfo("getting PurchaseDb Description String");
		int licenseLevel = getLicenseLevel();
		StringBuilder sb = new StringBuilder();
		if (verbose || licenseLevel > 0) {
			sb.append("License Level: ").append(licenseLevel);
		}
		Logger.logInfo("added License level to PurchaseDb Description String: " + licenseLevel);
		if (verbose) {
			List purchases = inventory.getAllPurchases();
			for (Purchase curPurchase : (List<Purchase>) purchases) {
				sb.append("\n").append(curPurchase.getSku()).append(": ").append(curPurchase.getOrderId()).append(" - ")
						.append(curPurchase.getPurchaseState()).append(' ').append(new Date(curPurchase.getPurchaseTime()).toString());
			}
			Logger.logInfo("added allPurchasedItems to PurchaseDb Description String");
		}
		return sb.toString();
	}

	public synchronized void purchase(Activity activity, PITEM purchase, PurchaseCallback callback) {
		// Uses billingHelper, which is null when setup was skipped. The payload is payloadPrefix
		// followed by the product id, and PurchaseFinishedListener gets the activity, item and
		// callback.
		billingHelper.launchPurchaseFlow(activity, purchase.pId, 123654, payloadPrefix + purchase.pId, new PurchaseFinishedListener(this, activity, purchase, callback));
	}

	public boolean isSupported() {
		return supported;
	}

	/**
	 * Returns false when no helper exists; otherwise it returns whether the helper handled the
	 * result. Activity results must be forwarded here for the purchase flow to complete.
	 */
	public synchronized boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result;
		if (billingHelper == null) {
			result = false;
		}
		else {
			Logger.logInfo("onActivityResult " + requestCode + "," + resultCode + "," + data);
			result = billingHelper.handleActivityResult(requestCode, resultCode, data);
		}
		return result;
	}

	public boolean isAllowed(FEATURE feature) {
		return feature.requiredLicenseLevel <= getLicenseLevel();
	}

	/**
	 * Always returns three slots for levels 0 to 3, indexed by target level minus one, with null
	 * where that level is already reached. Level 1 gives [null, u12, u13], level 2 gives [null,
	 * null, u23], and level 3 gives all nulls.
	 */
	public List getAvailableUpgrades() {
		List result = new ArrayList(3);
		switch (getLicenseLevel()) {
			case 0: {
				result.add(createRequest(PITEM.LEVEL1));
				result.add(createRequest(PITEM.LEVEL2));
				result.add(createRequest(PITEM.LEVEL3));
				break;
			}
			case 1: {
				result.add(null);
				result.add(createRequest(PITEM.UPGRADE1TO2));
				result.add(createRequest(PITEM.UPGRADE1TO3));
				break;
			}
			case 2: {
				result.add(null);
				result.add(null);
				result.add(createRequest(PITEM.UPGRADE2TO3));
				break;
			}
			case 3: {
				result.add(null);
				result.add(null);
				result.add(null);
			}
		}
		return result;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Releases the billing helper when the instance is garbage collected; nothing else in this
		// class disposes it.
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		billingHelper = null;
	}

	/**
	 * Each feature names the lowest license level that isAllowed accepts. Features built without a
	 * message id keep the default dialog message.
	 */
	public enum FEATURE {
		NO_ADS(1), TIME_STAMP(2, R.string.billingDialogFeatureTimeStamp), ALL_REPORTS(2, R.string.billingDialogFeatureAllReports), SIMPLE_BACKUP(2), MORE_COLORS(3,
				R.string.billingDialogFeatureMoreColors), ADD_NOTES(2, R.string.billingDialogFeatureAddNote), UNLIMITED_MEMBERS(3, R.string.billingDialogFeatureUnlimitedMembers);
		
		int requiredLicenseLevel;
		
		int messageResourceId = R.string.billingDialogFeatureDefaultMessage;

		FEATURE(int requiredLicenseLevel) {
			this.requiredLicenseLevel = requiredLicenseLevel;		
		}
		
		FEATURE(int requiredLicenseLevel, int summaryId) {
			this(requiredLicenseLevel);
			this.messageResourceId = summaryId;
		}
		
		public int getMessageResourceId() {
			return messageResourceId;
		}
	}

	/**
	 * pId is the product id used for the purchase flow, inventory lookups and the purchaseInfo
	 * price lookup.
	 */
	public enum PITEM {
		LEVEL1("l1"), LEVEL2("l2"), LEVEL3("l3"), UPGRADE1TO2("u12"), UPGRADE1TO3("u13"), UPGRADE2TO3("u23");
		
		public String pId;
		
		PITEM(String productId) {
			this.pId = productId;
		}
	}
	
}
