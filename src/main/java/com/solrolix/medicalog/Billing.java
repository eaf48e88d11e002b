/*
 * Shows three license upgrades with their titles, prices and purchase buttons, all filled by
 * position from the list that PurchaseDatabase returns. In that list a null entry marks an upgrade
 * as already bought, and a null list disables every button and hides every price. The same list
 * feeds the price labels and the buttons, so both always describe the same state. Error dialogs
 * are managed dialogs with ids 1 and 2. The refresh menu item rebuilds the database singleton and
 * closes the screen.
 */
package com.solrolix.medicalog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolix.medicalog.billing.PurchaseDatabase;

import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.AppActions;
import unnamed.BaseActivity;
import unnamed.BillingFinishListener;
import unnamed.BillingMailListener;
import unnamed.BuyNowListener;
import unnamed.DialogRetryListener;
import unnamed.Logger;
import unnamed.PurchaseRequest;
import unnamed.RefundListener;

public class Billing extends BaseActivity {

    private Handler handler;
    private String statusText=null;

    /**
     * Builds the dialog used for both error ids. The user can't dismiss it with back, so it closes
     * only through one of its two buttons. The negative button carries the help-mail label and
     * passes titleId on to DialogRetryListener.
     */
    private Dialog buildErrorDialog(int titleId, int messageId) {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning).setMessage(messageId).setCancelable(false)
		.setPositiveButton(android.R.string.cancel, AppActions.cancelListener)
		.setNegativeButton(R.string.prefHelpMailTitle, new DialogRetryListener(this, titleId));
	return builder.create();
    }

    /**
     * Must run after the content view is set, because loadPurchases looks up views in it. The
     * disclaimer starts hidden, and only initPriceLabels can make it visible.
     */
    private synchronized void initViews() {
	setContentView(R.layout.billing);
	TextView textHolder = (TextView) findViewById(R.id.titleAndPrice1).findViewById(R.id.licenseName);
	textHolder.setText(R.string.billingLicense1Title);

	textHolder = (TextView) findViewById(R.id.titleAndPrice2).findViewById(R.id.licenseName);
	textHolder.setText(R.string.billingLicense2Title);


	textHolder = (TextView) findViewById(R.id.titleAndPrice3).findViewById(R.id.licenseName);
	textHolder.setText(R.string.billingLicense3Title);

	findViewById(R.id.billingDisclaimer).setVisibility(View.INVISIBLE);
	findViewById(R.id.saveBtn).setVisibility(View.INVISIBLE);

	findViewById(R.id.cancelBtn).setOnClickListener(new BillingFinishListener(this));
	findViewById(R.id.refundTextView).setOnClickListener(new RefundListener(this));
	findViewById(R.id.contactTextView).setOnClickListener(new BillingMailListener(this));

	loadPurchases();
    }

    /**
     * Static entry point that lets code outside this class re-read the upgrade list and re-apply
     * the labels and buttons.
     */
    public static void reload(Billing billing){
	billing.loadPurchases();	
    }

    /**
     * Entry i drives button i, so the list must hold at most three entries. Buttons past the end
     * of a shorter list keep their layout defaults.
     */
    private void initPurchaseButtons(List<PurchaseRequest> dbHandler) {
	Button[] purchaseBtns = new Button[]{ (Button) findViewById(R.id.purchaseBtn1),
		(Button) findViewById(R.id.purchaseBtn2),
		(Button) findViewById(R.id.purchaseBtn3)};

	if (dbHandler == null){
	    Logger.logInfo("initButtonsUi - invalid DB");
	    for (int i = 0; i < purchaseBtns.length; i++) {
		purchaseBtns[i].setEnabled(false);
	    }
	} else{
	    for (int i = 0; i < dbHandler.size(); i++){
		PurchaseRequest purchaseEntry = dbHandler.get(i);
		PurchaseDatabase.PITEM pitem;
		// A bought upgrade gets the "bought" background, its text is hidden with a transparent
		// color, and both its click listener and its clickability are removed.
		if (purchaseEntry == null) {
		    // already bought
		    purchaseBtns[i].setBackgroundResource(R.drawable.billing_bought);
		    purchaseBtns[i].setTextColor(getResources().getColor(android.R.color.transparent));
		    purchaseBtns[i].setOnClickListener(null);
		    purchaseBtns[i].setClickable(false);
		} else{
		    pitem = purchaseEntry.getPitem();
		    purchaseBtns[i].setOnClickListener(new BuyNowListener(this, pitem));
		}
	    }
	}
    }

    /**
     * Fetches the list once and hands the same instance to both initializers, so each label
     * matches its button.
     */
    private void loadPurchases() {
	List<PurchaseRequest> dbHandler = PurchaseDatabase.getInstance(this).getAvailableUpgrades();
	initPriceLabels(dbHandler);
	initPurchaseButtons(dbHandler);
    }

    private void initPriceLabels(List<PurchaseRequest> dbHandler) {
	TextView[] priceLabels = new TextView[] {
		((TextView) findViewById(R.id.titleAndPrice1).findViewById(R.id.priceText)),
		((TextView) findViewById(R.id.titleAndPrice2).findViewById(R.id.priceText)),
		((TextView) findViewById(R.id.titleAndPrice3).findViewById(R.id.priceText))};
	// Set to true once any entry lacks either price text, and then the disclaimer is shown.
	boolean showDisclaimer = false;

	if (dbHandler == null){
	    Logger.logInfo("initPricesUi - invalid DB");

	    for (int i = 0; i < priceLabels.length; i++) {
		TextView textView = priceLabels[i];
		textView.setVisibility(View.GONE);
	    }
	} else{
	    for (int i = 0; i < dbHandler.size(); i++){
		PurchaseRequest purchaseEntry = dbHandler.get(i);
		if (purchaseEntry != null) {
		    String price = purchaseEntry.getPriceText();
		    String originalPrice = purchaseEntry.getOriginalPriceText();
		    // Both getters must return non-null strings, or equals() here throws.
		    boolean priceEmpty = price.equals("");
		    boolean originalPriceEmpty = originalPrice.equals("");
		    // With price "2.99" and original "4.99" the text becomes "2.99 4.99", and characters
		    // 0–4 ("2.99") get struck through. With an empty price the text is just the original
		    // price and no span is added.
		    String priceString = price+(priceEmpty?"":" ")+originalPrice;
		    SpannableString spannableString;

		    spannableString = new SpannableString(priceString);
		    if (!priceEmpty) {
			spannableString.setSpan(new StrikethroughSpan(), 0, price.length(), 0);
		    }
		    if (priceEmpty || originalPriceEmpty) {
			showDisclaimer = true;
		    }
		    priceLabels[i].setText(spannableString, TextView.BufferType.SPANNABLE);
		} else{
		    // A bought upgrade (null entry) shows an empty price label.
		    priceLabels[i].setText("");
		}
	    }
	    if (showDisclaimer) {
		// The analytics label follows showDisclaimer, so one event is sent per load that has a
		// non-null list.
		AnalyticsTracker.getInstance().trackEvent("Billing", "PricesShown", "", 0);
		findViewById(R.id.billingDisclaimer).setVisibility(View.VISIBLE);
	    } else {
		AnalyticsTracker.getInstance().trackEvent("Billing", "PricesNotShown", "", 0);
	    }
	}
    }

    /**
     * Drops the singleton and creates a new one with this context. The screen then shows a toast
     * and closes without reloading its own views.
     */
    private void restorePurchases() {
	PurchaseDatabase.resetInstance();

	PurchaseDatabase.getInstance(this);
	Toast.makeText(this, R.string.billingRestoringTransactions, Toast.LENGTH_LONG).show();
	finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// The purchase database sees every result first, and the superclass gets it only when the
	// database returns true.
	if (PurchaseDatabase.getInstance(this).onActivityResult(requestCode, resultCode, data)) {
	    super.onActivityResult(requestCode, resultCode, data);
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	handler = new Handler();
	initViews();
	//check whether in app purchases are supported.
	if (!PurchaseDatabase.getInstance(this).isSupported()) {
	    // Id 1 maps to the "billing not supported" dialog in onCreateDialog.
	    showDialog(1); // billing not supported
	}
    }

    @Override
    protected Dialog onCreateDialog(int id, final Bundle args){
	Dialog dialog;
	switch (id) {
	case 1: // billing not supported
	    dialog = buildErrorDialog(R.string.billingNotSupportedTitle, R.string.billingNotSupportedMessage);
	    break;
	case 2: // can't connect
	    dialog = buildErrorDialog(R.string.billingCantConnectTitle, R.string.billingCantConnectMessage);
	    break;
	// Unknown ids produce no dialog.
	default:
	    dialog = null;
	    break;
	}
	return dialog;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.billing, menu);
	return true;
    }

    @Override
    protected void onDestroy(){
	super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case R.id.refreshMenu:
	    restorePurchases();
	    return true;
	default:
	    // Returning false leaves other menu items to the framework.
	    return false;
	}
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
	super.onPrepareDialog(id, dialog, args);
	// Records every display of a managed dialog, with its id as the event value.
	AnalyticsTracker.getInstance().trackEvent("Billing", "ShowingErrorDialog", "", id);
    }

    @Override
    protected void onStart( ) {
	super.onStart();
    }

    @Override
    protected void onStop( ) {
	super.onStop();
    }
}
