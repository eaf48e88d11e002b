/*
 * Static helpers that several screens share: colour tweaks, plural-aware text for stats and item
 * info, keyboard hiding, and launching email, share, store and report screens. Capability checks
 * such as canResolveIntent and canSendEmail run in prepareMenu to hide menu entries that no
 * installed app can serve. handleMenuItem then launches only the entries that are still visible.
 * The upgrade and report dialogs both consult PurchaseDatabase and hand their clicks to small
 * listener classes. The only shared state is a lazily built grayscale filter and one cancel
 * listener reused by every simple dialog.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.Settings;
import com.solrolix.medicalog.billing.PurchaseDatabase;
import com.solrolix.medicalog.extra.Item;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AppActions { 
	
    /**
     * Built on the first getGrayscaleFilter call and reused afterwards, so every dimmed report
     * icon shares one filter instance.
     */
    static ColorFilter grayscaleFilter;
	/**
	 * The listener holds no state, so a single instance serves the upgrade dialog's Cancel button
	 * and the info dialog's OK button.
	 */
	public static DialogInterface.OnClickListener cancelListener = new CancelDialogListener();
	
	// fixed brightness, reduced saturation
	public static int toPastel(int selectedColor) {
        // Hue is kept, brightness is forced to 0.95 and saturation is scaled by 0.6; pure red (0,
        // 1, 1) becomes (0, 0.6, 0.95), and any grey stays grey because 0 × 0.6 = 0.
        float[] hsv = new float[3];
        Color.colorToHSV(selectedColor, hsv);
        hsv[2] = 0.95f;
        hsv[1] *= 0.6f;
        return Color.HSVToColor(hsv);
	}

	public static ColorFilter getGrayscaleFilter() {
    	if (grayscaleFilter == null) {
            // Saturation 0 makes the matrix map every pixel to its luminance, which is how locked
            // report icons are drawn dimmed.
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            grayscaleFilter = new ColorMatrixColorFilter(cm);
    	}
		return grayscaleFilter;
	}
	
	public static String formatStatsDuration(Context context, boolean withSeparator, String times, String days) {
		// Integer.valueOf throws NumberFormatException for any non-numeric text, including an
		// empty string, so both arguments must already be digit strings.
		return formatStatsDuration(context, withSeparator, Integer.valueOf(times), Integer.valueOf(days));
	}
    
    public static String formatStatsDuration(Context context, boolean withSeparator, int times, int days) {
		// Each count is passed twice, once to pick the locale's plural form and once as the format
		// argument; both pieces are then merged by the statsDuration template, and withSeparator
		// adds a trailing colon.
		String daysText = context.getResources().getQuantityString(R.plurals.statsDurationDays, days,days);
		String timesText = context.getResources().getQuantityString(R.plurals.statsDurationTimes, times,times);
    	return context.getString(R.string.statsDuration,timesText,daysText)+(withSeparator ? ":" : "");
    }

    public static String buildItemInfo(Item item, Context context) {
		// The fallback text depends on where the item came from: system items without a
		// description get one message, and user-created items get another.
		int noDescriptionResource = item.isSystem() ? R.string.infoDialogNoDescription : R.string.infoDialogUserItem;  
		boolean hasDescription = item.getDescription() != null && item.getDescription().length()>0;
		boolean hasSynonyms = item.getSynonyms() != null && item.getSynonyms().length()>0;
		
		String descriptionText = hasDescription ? item.getDescription() : context.getString(noDescriptionResource);
    	// An empty description or synonym string counts as missing, so the synonyms block with its
    	// two leading newlines appears only when there is real text.
    	String synonymsText =  hasSynonyms ? ("\n\n"+ context.getString(R.string.infoDialogSynonyms)+item.getSynonyms()) : "";
    	
    	return item.getName()+"\n\n"+descriptionText+ synonymsText;
    }
	
	public static void hideKeyboardOnEnter(int resourceEditText, Activity activity) {
		// The id must name an EditText in the activity's current layout; otherwise findViewById
		// returns null and the next call throws NullPointerException.
		EditText editText = (EditText)activity.findViewById(resourceEditText);
        
        editText.setOnEditorActionListener(new EnterKeyListener(activity));
	}
	
	public static void sendFeedbackEmail(Activity activity, int resourceSubject, boolean fullDiagnosticData) {
        Intent intent = createEmailIntent();
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(resourceSubject));
        
        // The body starts with four blank lines so the user can type above the appended device
        // diagnostics.
        StringBuilder emailBody = new StringBuilder("\n\n\n\n");
        appendDeviceInfo(activity, emailBody,fullDiagnosticData);
        
        intent.putExtra(Intent.EXTRA_TEXT, emailBody.toString());
        // startActivity throws ActivityNotFoundException when no email app exists; the menu path
        // reaches this only after prepareMenu has confirmed an email handler.
        activity.startActivity(intent);
	}
	
	public static void hideKeyboard(Activity activity, View editText) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public static void bindInfoDialog(final Activity activity, View v, final String message) {
        // The message is fixed at bind time, so later changes to the item are not shown until the
        // view is bound again.
        v.setOnClickListener(new InfoDialogClickListener(activity, message));
    }
	
	@SuppressLint("StringFormatMatches")
	public static void showUpgradeDialog(final Activity activity, PurchaseDatabase.FEATURE feature) {
		
		// The event is logged with the feature name before the dialog appears, and
		// BuyClickListener logs a separate event if the user accepts.
		AnalyticsTracker.getInstance().trackEvent("ShowingUpgradeMessage",feature.name(),"",0);
		
		new AlertDialog.Builder(activity)
		   		   .setTitle(R.string.billingDialogTitle)
		   		   .setMessage(activity.getString(R.string.billingDialogMessage,activity.getString(feature.getMessageResourceId())))
		   		   .setNegativeButton(R.string.billingDialogCancel,cancelListener)
		   		   .setPositiveButton(R.string.billingDialogBuy, new BuyClickListener(activity, feature))
		   		   .create()
		   		   .show();
	}
	
	
    public static void loadThumbnail(Context context, int id, ImageButton imageView) {
		// The button's layout params must hold fixed pixel sizes; MATCH_PARENT or WRAP_CONTENT
		// would reach the image loader as -1 or -2.
		int sizeX = imageView.getLayoutParams().width;
		int sizeY = imageView.getLayoutParams().height;

    	imageView.setImageBitmap( AppDataStore.getInstance(context).loadUserImage(id,sizeX,sizeY));
    }
    
    
    public static void appendDeviceInfo(Context context, StringBuilder b,boolean all) {
        // If the package lookup fails, the version line is left out and the rest of the report is
        // still built.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            b.append("App Version: ").append(pInfo.versionName).append("\n");
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            //ignore
        }
        b.append("Device: ").append(Build.DEVICE).append("\n")
          .append("Android Version: ").append(Build.VERSION.SDK_INT).append("\n")
          .append("Locale: ").append(Locale.getDefault().getDisplayName()).append("\n").append(PurchaseDatabase.getInstance(context).getDescription(all));
    }
    
    
	public static void prepareMenu(Menu menu,Activity activity) {
		activity.getMenuInflater().inflate(R.menu.general, menu);
		
		// Each menu entry is hidden when no activity can handle its intent, so the launches in
		// handleMenuItem run only for entries that remain visible.
		if (!hasViewHandler(activity)) {
			menu.findItem(R.id.rateMenu).setVisible(false);
		}
		
		if (!canShareText(activity)) {
			menu.findItem(R.id.shareMenu).setVisible(false);
		}
		
		if (!canSendEmail(activity)) {
			menu.findItem(R.id.feedbackMenu).setVisible(false);
		}
	}
    
	public static void setupHelpButton(Item item, View convertView, Activity activity) {
		
		ImageButton helpButton = (ImageButton) convertView.findViewById(R.id.helpBtn);
		// An item with a description or synonyms always gets the button; the else branch sets GONE
		// explicitly because recycled row views may still show the previous item's button.
		if ((item.getDescription() != null && item.getDescription().length()>0) ||
			(item.getSynonyms() != null && item.getSynonyms().length()>0)) {
			
			showHelpButton(item, activity, helpButton);
			
		} else {
			helpButton.setVisibility(View.GONE);
			
			TextView nameText = (TextView) convertView.findViewById(R.id.dayLogItemText);
			
			// show the button only if the text gets ellipsized once laid out
			nameText.post(new EllipsisCheckThread(nameText, item, activity, helpButton));
		}
	}

	public static boolean hasViewHandler(Activity activity) {
		// The ACTION_VIEW intent has no data URI, so this only checks that some viewer activity
		// exists; it is used to decide whether the rate entry is shown.
		return AppActions.canResolveIntent(activity,new Intent(Intent.ACTION_VIEW));
	}
	
	public static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // This returns true as soon as an active network entry exists; isConnected is not checked.
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}

	static void showHelpButton(Item item, Activity activity, ImageButton helpButton) {
		// The icon shows what the dialog will contain: an info icon when there is a description,
		// or a synonyms-only icon when there are only synonyms.
		if (item.getDescription() != null && item.getDescription().length()>0) {
			helpButton.setImageResource(R.drawable.item_info);
		} else {
			helpButton.setImageResource(R.drawable.item_just_synonyms);
		}
		
		helpButton.setVisibility(View.VISIBLE);
		
		bindInfoDialog(activity, helpButton, AppActions.buildItemInfo(item, activity));
	}
    
	private static Intent createEmailIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
        
        // The message/rfc822 type limits matches to email clients, and canSendEmail checks this
        // same intent, so the check and the launch always agree.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
		return intent;
	}
    
    public static boolean canResolveIntent(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which is what
        // startActivity needs for an implicit intent.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
    
	public static boolean canShareText(Activity activity) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        return canResolveIntent(activity,sendIntent);
	}

	public static boolean canSendEmail(Activity activity) {
		return canResolveIntent(activity,createEmailIntent());
	}


	public static boolean handleMenuItem(MenuItem item, Activity activity) {
		// Every click is logged by its title before dispatch, including ids this method does not
		// handle.
		AnalyticsTracker.getInstance().trackEvent("ContextMenuItemClicked",item.getTitle().toString(),"",0);

		switch (item.getItemId()) {
			case R.id.settingsMenu:
				activity.startActivity( new Intent(activity,Settings.class));
            	return true;
            case R.id.shareMenu:
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,activity.getString(R.string.shareSubject));
                sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.shareMessage, activity.getString(R.string.appName),"https://market.android.com/details?id=com.solrolix.medicalog"));
                sendIntent.setType("text/plain");
                // The chooser lets the user pick any text-sharing app each time, instead of using
                // a remembered default.
                activity.startActivity(Intent.createChooser(sendIntent,activity.getString(R.string.shareChooserDialogTitle)));
            	return true;
            case R.id.feedbackMenu: sendFeedbackEmail(activity,R.string.feedbackMailSubject,false); return true;
			case R.id.rateMenu:
				rateApp(activity);
            	return true;
			// Returning false lets the caller or the framework handle ids this method does not
			// recognise.
			default: return false;
		}
	}
    public static void rateApp(Activity activity)  {
    	
    	// The rate prompt is turned off only after a store or browser page actually opened; with
    	// no network the open is not even attempted and a toast is shown.
    	if(!isNetworkAvailable(activity) || !openStoreListing(activity)) {
			Toast.makeText(activity, R.string.cantRateToastMsg,Toast.LENGTH_LONG).show();
    	} else {
    		AppDataStore.getInstance(activity).setDontAskToRate(true);
    	}
    }

	public static boolean openStoreListing(Activity activity) {
		// The store URI is tried first, then the web page; any exception moves to the next option,
		// and false means both attempts failed.
		try {
            // Start market activity
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.solrolix.medicalog")));
            return true;
        } catch (Exception e) {
            try {
                // Start web browser
            	activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.solrolix.medicalog")));
                return true;
            } catch (Exception e2) {
            	return false;
            }
		}
	}
	
	public static void showReportDialog(final Activity activity) {
       Intent intent = new Intent("com.solrolix.medicalog.reportIntentAction");

       PackageManager packageManager = activity.getPackageManager(); 
       // GET_RESOLVED_FILTER fills each ResolveInfo.filter, which ReportAdapter and
       // ReportClickListener read to check for the free category.
       List<ResolveInfo> reportActivities = packageManager.queryIntentActivities(intent,PackageManager.GET_RESOLVED_FILTER);

       // The sort order matches the order the user sees, because ReportClickListener maps the
       // clicked index back through the same adapter.
       Collections.sort(reportActivities,new LabelComparator(activity));
       
       ArrayAdapter<ResolveInfo> adapter = new ReportAdapter(activity,R.layout.report_dialog_item,R.id.itemName,reportActivities,activity);
       
       new AlertDialog.Builder(activity)
		   .setTitle(R.string.chooseReportDialogTitle)
		   .setAdapter(adapter,new ReportClickListener(adapter,activity))
		   .create()
		   .show();
    }
}
