/*
 * Entry activity. onCreate either sends the user to Welcome with request 20 or runs reload, which
 * loads the member map, builds the screen and posts a delayed BackupTask. The members map is the
 * single source the grid is drawn from; results from the edit screen with request 10 update it and
 * save it back through AppDataStore. showHome draws an add-first-member block when the map is
 * empty and the member grid otherwise. onStart shows either an upgrade banner or an AdMob banner
 * each time the activity becomes visible, and onStop removes the AdMob view and reschedules
 * through BootReceiver.
 */
package com.solrolix.medicalog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.solrolix.medicalog.billing.PurchaseDatabase;
import com.solrolix.medicalog.extra.Const;
import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.notifications.BootReceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.AdAnimationListener;
import unnamed.AdClickListener;
import unnamed.AdSizes;
import unnamed.AppActions;
import unnamed.AppDataStore;
import unnamed.BackupTask;
import unnamed.BaseActivity;
import unnamed.CalendarClickListener;
import unnamed.EditMemberClickListener;
import unnamed.HomeAdListener;
import unnamed.HomeMemberAdapter;
import unnamed.InterstitialAdLoader;
import unnamed.LaterRateClickListener;
import unnamed.Logger;
import unnamed.NoRateClickListener;
import unnamed.OptionsMenuClickListener;
import unnamed.RateOrAdClickListener;
import unnamed.YesRateClickListener;

/**
 * Home activity, shows the calendar, or welcome activities
 * 
 */
public class Home extends BaseActivity {

	/**
	 * Map of family members
	 */
    private Map members = null;

    /**
     * Handle the result of an {@link EditFamilyMember} activity
     */
	private void handleMemberResult(Intent data) {
		// Only a FamilyMember extra is accepted, and a missing or different extra leaves the map
		// unchanged.
		Serializable memberExtra = data.getSerializableExtra(Const.Data.FAMILY_MEMBER.getKey(this));
		if (memberExtra != null && memberExtra instanceof FamilyMember) {
			// get edited member
			FamilyMember member = (FamilyMember) memberExtra;
			// and add it to the member map
			members.put(member.getId(), member);
			// The whole map is saved after the member is put under its id, which adds a new member
			// or replaces an edited one. After a successful save, a size of 1 means the
			// empty-state layout is on screen with its grid hidden, so the full home is rebuilt;
			// otherwise only the grid is refreshed.
			if (!AppDataStore.getInstance(this).saveFamilyMembers(members))
				Toast.makeText(this, R.string.failSaveToast, Toast.LENGTH_LONG).show();
			// we just added a member, re-load tabs
			// (empty => trying to add first member => one new member)
			else if (members.size() == 1)
				showHome();
			else
				refreshMemberGrid();

		}
	}

	/**
	 * Load data from store
	 */
	private void loadData() {

		Pair<Integer, Integer> versionChange = AppDataStore.getInstance(this).getVersionChange();
		if (versionChange.first != versionChange.second && versionChange.second != 0) {
			// Upgrading version
		}

		PurchaseDatabase.getInstance(this);

		// warn if there are not more colours than the member limit
		TypedArray colors = getResources().obtainTypedArray(R.array.colorPicker);
		// The palette size is checked against 8, the figure the failure message calls the member
		// limit. For example, a palette of 8 colours triggers Logger.fail.
		int lengthColors = colors.length();
		colors.recycle();

		if (lengthColors <= 8)
			Logger.fail("EditFamilyMember.colors.length <= MAXIMUM_NUMBER_OF_MEMBERS. Change one or the other...");

        // load family members
        members = AppDataStore.getInstance(this).getFamilyMembers();
        if (!members.isEmpty())
            Logger.logInfo(members.size() + " Family Members loaded:" + members.values().toString());

        // Each load is recorded as an app start, which feeds the start-count thresholds used in
        // onCreate and showHome.
        AppDataStore.getInstance(this).recordAppStart();
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nMgr.cancel(999);
	}


    /**
     * Show the home screen, displaying a grid of family members' related activities
     */
	private void showHome() {
		// setContentView replaces the whole layout, which is how the screen switches between the
		// empty state and the grid.
		setContentView(R.layout.home);
		// calendar and stats buttons
		ImageButton calendarBtn = (ImageButton) findViewById(R.id.calendarBtn);
		ImageButton statsBtn = (ImageButton) findViewById(R.id.statsBtn);

		// Options menu
		ImageButton optionsBtn = (ImageButton) findViewById(R.id.optionsBtn);
		optionsBtn.setOnClickListener(new OptionsMenuClickListener(this));

		// In the empty state the tool buttons and the grid are hidden, and a single home_item
		// block is inflated into the root as the add-member entry.
		if (members.isEmpty()) { // there are no members, hide calendar
			
            // get grid
            GridView gridView = (GridView) findViewById(R.id.membersGrid);

            // hide calendar
            calendarBtn.setVisibility(View.INVISIBLE);
            statsBtn.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.GONE);

            // insert add child block
            View container = findViewById(R.id.root);
            View.inflate(this, R.layout.home_item, (LinearLayout) container);

            // block = member button
            ImageButton block = (ImageButton) findViewById(R.id.memberBtn);
            // NO_SUCH_MEMBER_ID makes EditFamilyMember create a new member instead of loading one.
            block.setOnClickListener(new EditMemberClickListener(this, FamilyMember.NO_SUCH_MEMBER_ID));

            // member name = text related to block
            TextView memberName = (TextView) findViewById(R.id.memberNameTextView);
            // set default name
            memberName.setText(R.string.addFirstMember);
            // set maximum width large, so that text isn't cut
            memberName.setMaxWidth(1000);

            // hide default edit button
            ImageButton editMemberBtn = (ImageButton) findViewById(R.id.editMemberBtn);
            editMemberBtn.setVisibility(View.INVISIBLE);
		} else {
            // An interstitial is loaded only when ads have not been bought off, the rate prompt is
            // no longer pending and the app has started more than 10 times. For example, the 11th
            // start qualifies.
            boolean isAd = !PurchaseDatabase.getInstance(this).isAllowed(PurchaseDatabase.FEATURE.NO_ADS)
                    && !AppDataStore.getInstance(this).shouldAskToRate()
                    && AppDataStore.getInstance(this).getTimesAppStarted() > 10;

            InterstitialAdLoader adLoader = new InterstitialAdLoader(this, "YOUR_ADMOB_PUBLISHER_ID");
            if (isAd) {
                AdRequest request = new AdRequest();
                request.a(AdRequest.a);
                adLoader.loadAd(request);
            }

            calendarBtn.setOnClickListener(new CalendarClickListener(this));

			// The stats button gets both the loader and the isAd flag, so it can tell whether an
			// interstitial was requested.
			statsBtn.setOnClickListener(new RateOrAdClickListener(this, adLoader, isAd));

            // set up the member grid adapter
            refreshMemberGrid();

        }
	}

    /**
     * Show the "Rate app" dialog
     */
	private void showRateDialog() {
		AlertDialog rateDialog = new AlertDialog.Builder(this).setTitle(R.string.rateReminderDialogTitle)
				.setMessage(getString(R.string.rateReminderDialogMessage, getString(R.string.appName)))
				.setPositiveButton(R.string.rateReminderDialogOK, new YesRateClickListener(this))
				.setNegativeButton(R.string.rateReminderDialogNO, new NoRateClickListener(this))
				.setNeutralButton(R.string.rateReminderDialogLater, new LaterRateClickListener(this)).create();
		rateDialog.setOwnerActivity(this);

		rateDialog.show();
		// Linkify runs after show() because the dialog's message TextView is looked up only once
		// the dialog is showing.
		Linkify.addLinks((TextView) rateDialog.findViewById(android.R.id.message), Linkify.WEB_URLS);
	}

	/**
	 * Reload the application through the UI
	 */
	private void reload() {
        // populate family members... and the rest
        loadData();
        // showHome must run before postDelayed, because R.id.root comes from the layout it sets.
        // The backup task runs one second later.
        showHome();

        // run the delayed task after a second
		findViewById(R.id.root).postDelayed(new BackupTask(this), 1000L);
	}

	public ArrayAdapter createMemberAdapter(final GridView gridView) {
		// The adapter is attached to the grid when it is created, so later refreshes find it
		// through getAdapter.
		final ArrayAdapter adapter = new HomeMemberAdapter(this, this, R.layout.home_item, R.id.memberNameTextView);
		gridView.setAdapter(adapter);
		return adapter;
	}

	public String animateAdText(final String[] adTexts, final int firstIndex, final TextView adText) {
		// firstIndex wraps modulo the array length; for example, index 7 with 5 texts shows text
		// 2. The listener gets the full array and the index so it can carry on from there.
		final String text = adTexts[firstIndex % adTexts.length];
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		animation.setAnimationListener(new AdAnimationListener(this, adText, text, adTexts, firstIndex));
		adText.startAnimation(animation);
		return text;
	}

	public void refreshMemberGrid() {
		// get grid
		GridView gridView = (GridView) findViewById(R.id.membersGrid);

		// A missing adapter is created once; otherwise the existing one is cleared and refilled.
		ArrayAdapter adapter = (ArrayAdapter) gridView.getAdapter();
		if (adapter == null) {
			adapter = createMemberAdapter(gridView);
		} else {
			adapter.clear();
		}
		List<FamilyMember> sortedMembers = new ArrayList<>(members.values());
		// Members appear in FamilyMember's natural ordering, not in map order.
		Collections.sort(sortedMembers);

		// Change notifications are paused while adding, so the grid redraws once at
		// notifyDataSetChanged instead of once per member.
		adapter.setNotifyOnChange(false);
		// The sorted members go in first and the all-members entry last, so that entry is always
		// the final grid cell.
		for (FamilyMember member : sortedMembers) {
			adapter.add(member);
		}

		// add the last grid entry
		adapter.add(FamilyMember.createAllMember(this));

		adapter.notifyDataSetChanged();
	}

    /**
     * Shows an ad for the paid version of the app
     * @param adLayout the layout to put the ad in
     */
	public void showUpgradeAd(final LinearLayout adLayout) {

		Logger.logInfo("loading upgrade ad");
		// pick ad to show based on the time
		String[] adTexts = getResources().getStringArray(R.array.adTexts);
		TextView adText = (TextView) findViewById(R.id.adText);

		// clear out previous text, if any
		adText.setText("");
		// The start index comes from the clock; for example, 1003 ms with 4 texts starts at text
		// 3. The text is cleared first so that no earlier text remains when the animation starts.
		String text = animateAdText(adTexts, (int) (System.currentTimeMillis() % adTexts.length), adText);

		// The click listener is given the text that was picked for this showing.
		adLayout.setOnClickListener(new AdClickListener(this, text));

		adLayout.setVisibility(View.VISIBLE);
	}

	public void showAdMobAd(LinearLayout adContainer, LinearLayout upgradeAdContainer) {
        Logger.logInfo("loading admob ad");
        // create the new ad
        AdView adView = new AdView(this, AdSizes.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		// The fixed id lets destroyAdMobView find the view again later.
		adView.setId(R.id.adView);
		adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		adContainer.addView(adView);
		AdRequest request = new AdRequest();
		request.a(AdRequest.a);
		adView.a(request);

		// HomeAdListener receives both containers, so it can act on the upgrade container as well
		// as the AdMob one.
		adView.setAdListener(new HomeAdListener(this, adContainer, upgradeAdContainer));
	}

	public void destroyAdMobView() {
		// Does nothing when no AdMob view was added, for example when onStart showed the upgrade
		// ad instead.
		AdView adView = (AdView) findViewById(R.id.adView);
		// destroy admob view
		if (adView != null) {
			Logger.logInfo("destroying admob view");
			adView.c();
			LinearLayout adContainer = (LinearLayout) findViewById(R.id.admobContainer);
			adContainer.removeView(adView);
			adView.a();
		}
	}

    /**
     * Handle what to do based on the result of a call to a previous activity
     */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// returning from edit page
		switch (requestCode) {
		// Request 10 is the edit screen. RESULT_OK carries a member to store, and result code 111
		// reloads everything from the store and redraws, switching to the empty layout when no
		// members are left.
		case 10: {
			if (resultCode == Activity.RESULT_OK) { // member saved
				handleMemberResult(data);
            } else if (resultCode == 111) {
                // reload data
                loadData();

                // show members
                if (members.size() == 0)
                    showHome();
                else
                    refreshMemberGrid();

            }
            // does nothing on a canceled result
			break;
		}
		case 20: // first start
			// Declining the welcome screen finishes this activity. Accepting marks it as shown, so
			// later launches skip it, and then builds the home.
			if (resultCode == Activity.RESULT_OK) {
				AppDataStore.getInstance(this).markWelcomeScreenShown();
				reload();
			} else {
				this.finish();
			}
			break;
		// Request 30 rebuilds everything, including posting a new delayed backup task.
		case 30: // reload
			reload();
			break;
		default:
			Logger.logDebug("Home: illegal request code received: " + requestCode);
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// load default preferences
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

		AppDataStore appStore = AppDataStore.getInstance(this);
		// welcome screen not shown yet
		if (!appStore.isWelcomeScreenShown()) {
			Intent welcome = new Intent(getApplicationContext(), Welcome.class);
			startActivityForResult(welcome, 20);
		} else {
			// The rate prompt waits 3 more starts for each "later". For example, with 2 laters it
			// appears from the 12th start on, for as long as shouldAskToRate is true.
			if (appStore.getTimesAppStarted() >= 6 + (appStore.getRateLaterCount() * 3)
					&& appStore.shouldAskToRate()) {
				showRateDialog();
			}
			// populate family members... and the rest
			reload();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// use default options menu
		AppActions.prepareMenu(menu, this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return AppActions.handleMenuItem(item, this);
	}

	@Override
	protected void onStart() {
		// if welcome screen is not shown, skip what's after
		if (!AppDataStore.getInstance(this).isWelcomeScreenShown()) {
			super.onStart();
			return;
		}

		// members stays null until reload has run, which the null check below guards against.
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.admobContainer);
		LinearLayout upgradeAdContainer = (LinearLayout) findViewById(R.id.upgradeAdContainer);
		// Both containers start hidden so that at most one kind of ad becomes visible.
		upgradeAdContainer.setVisibility(View.GONE);
		adContainer.setVisibility(View.GONE);

		// load upgrade ad or admob ad unless ads were removed
		if (members != null && !members.isEmpty()
				&& !PurchaseDatabase.getInstance(this).isAllowed(PurchaseDatabase.FEATURE.NO_ADS)) {
			// randomly show admob ad or upgrade ad based on the time
			long time = System.currentTimeMillis();
			// The current millisecond modulo 4 picks the upgrade ad for about one onStart call in
			// four, and the AdMob banner otherwise.
			boolean showUpgradeAd = (time % 4) == 0;
			if (showUpgradeAd) {
				showUpgradeAd(upgradeAdContainer);
			} else {
				showAdMobAd(adContainer, upgradeAdContainer);
			}

		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		// The AdMob view is removed on every stop and built again in onStart, and
		// BootReceiver.schedule runs each time the activity leaves the screen.
		destroyAdMobView();
		BootReceiver.schedule(this);
		super.onStop();
	}
}
