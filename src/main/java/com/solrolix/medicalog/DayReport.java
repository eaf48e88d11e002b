/*
 * Lets the user report symptoms, diseases and treatments for one family member on one day, keeping
 * picks in a pending list until the report is saved. onCreate restores the owner, the day and both
 * item lists from the saved state or the launching intent, and looks up the family member. Only
 * then does it build the views, because the tabs, the drawer handle and the title bar all read
 * that member's colour. Listeners outside the package reach the private logic through the static
 * access methods. Picking an item goes through reportItem, and back or save goes through
 * saveAndExit, which writes the pending items to the data store before closing or asking about
 * diseases.
 */
package com.solrolix.medicalog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolix.medicalog.extra.BodyNode;
import com.solrolix.medicalog.extra.Const;
import com.solrolix.medicalog.extra.Disease;
import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.ItemStorage;
import com.solrolix.medicalog.extra.Node;
import com.solrolix.medicalog.extra.OwnerAndDateData;
import com.solrolix.medicalog.extra.ReportedItem;
import com.solrolix.medicalog.extra.Symptom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.BaseActivity;
import unnamed.TimeClickListener;
import unnamed.DrawerCloseListener;
import unnamed.DrawerOpenListener;
import unnamed.DiseaseInputListener;
import unnamed.DiseaseCancelListener;
import unnamed.SymptomAdapter;
import unnamed.ReportItemClickListener;
import unnamed.SearchTextWatcher;
import unnamed.DeleteConfirmListener;
import unnamed.LabelAnimationListener;
import unnamed.TabSwitchListener;
import unnamed.ShowDialogListener;
import unnamed.FinishReportListener;
import unnamed.ReportActionListener;
import unnamed.FinishClickListener;
import unnamed.TreatmentNodeItemClickListener;
import unnamed.TreatmentNodeAdapter;
import unnamed.ShowDialogClickListener;
import unnamed.ShowNextDialogClickListener;
import unnamed.TabChangeListener;
import unnamed.TreeDialog;
import unnamed.AppActions;
import unnamed.AppDataStore;
import unnamed.FilterableArrayAdapter;

public class DayReport extends BaseActivity {

	/**
	 * Owner id and day of this report; it is kept in the instance state so a recreated activity
	 * reports to the same day.
	 */
	private OwnerAndDateData ownerAndDate;
	/**
	 * Items already stored for this day. It is never null after onCreate, because loadIntentData
	 * replaces a missing extra with an empty list.
	 */
	private List reportedItems;
	/**
	 * Items picked in this session and not yet written. The counter shows the size of both lists
	 * together, and saveAndExit moves these into reportedItems.
	 */
	private List newItems = new ArrayList();
	/**
	 * Resolved from ownerAndDate.currentOwnerId in onCreate; it must be set before initViews runs,
	 * since several setup steps read its colour.
	 */
	private FamilyMember familyMember;
	
	private void initViews() {
		// The layout must be set first, because every later step looks up its views with
		// findViewById.
		setContentView(R.layout.day_report);
		
		AppDataStore ads = AppDataStore.getInstance(this);
		ItemStorage is = ads.getItemStorage();
		
		// Shows the starting total without animation; for example, 2 stored items and 1 pending
		// item pass 3 to the counter string.
		updateItemCounter(false);
		
		setupTabs();
		
		setupSymptomDrawer();
		
		setupBodyNodes(is);
		
		populateTreatmentGrid(is);
		
		// Both lists leave out items already reported or pending, so a restored session does not
		// offer them again.
		populateItemList(R.id.reportSymptomListView, is.getSortedSymptoms(), R.id.searchSymptoms);		
		populateItemList(R.id.reportDiseaseListView, is.getSortedDiseases(), R.id.searchDiseases);
		
		View btn = findViewById(R.id.addDiseaseBtn);
		btn.setOnClickListener(new ShowDialogListener(this));
		
		ImageButton saveBtn = (ImageButton) findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new ReportActionListener(this));
		ImageButton cancelBtn = (ImageButton) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new FinishClickListener(this));
		
		View titleBar = findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(familyMember.getColor());
	}
	
	private void setupBodyNodes(ItemStorage is) {
		// The running index i counts every node, including the general one, so each listener gets
		// the node's position in the storage collection.
		int i = 0;
		Collection nodes = is.getBodyNodes();
		ViewGroup humanMap = (ViewGroup) findViewById(R.id.humanMap);
		for (BodyNode bn: (Collection<BodyNode>) nodes) {
			if (bn.getId().equals(Node.GENERAL_NODE_ID)) {
				findViewById(R.id.bodyNodeGeneral).setOnClickListener(new ShowDialogClickListener(this, i));
			} else {
				// Each child of the map is searched because a node's button may sit in any of
				// them; a child without that tag returns null and is skipped.
				for (int j=0; j < humanMap.getChildCount(); j++) {
					Button btn = (Button) humanMap.getChildAt(j).findViewWithTag(bn.getButtonTag());
					if (btn != null) {
						btn.setOnClickListener(new ShowNextDialogClickListener(this, i));
					}					
				}
			}
			i++;
		}
	}

	private void setupTabs() {
		int bgColor = familyMember.getColor();
		
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		
		View reportSymptomTab = findViewById(R.id.symptomTab);
		View reportDiseaseTab = findViewById(R.id.diseaseTab);
		View reportTreatmentTab = findViewById(R.id.treatmentTab);
		// Empties the widget so that it holds only the three indicator views added next.
		tabHost.getTabWidget().removeAllViews();
    	tabHost.addTab(tabHost.newTabSpec("ReportSymptom")
    			  .setIndicator(reportSymptomTab)
			      .setContent(R.id.reportSymptom));
    	tabHost.addTab(tabHost.newTabSpec("ReportDisease")
    			  .setIndicator(reportDiseaseTab)
			      .setContent(R.id.reportDisease));
    	tabHost.addTab(tabHost.newTabSpec("ReportTreatment")
    			  .setIndicator(reportTreatmentTab)
			      .setContent(R.id.reportTreatment));
    	tabHost.getTabWidget().setStripEnabled(false);
    	tabHost.getTabWidget().setBackgroundColor(getResources().getColor(R.color.homeBackground));
    	// Must run after the tabs are added, because it walks the widget's tab views and casts
    	// each one to TextView.
    	styleTabs(bgColor, tabHost);
    	tabHost.setOnTabChangedListener(new TabChangeListener(this, bgColor, tabHost));
    	tabHost.setCurrentTabByTag("ReportSymptom");
	}
	
	private void setupSymptomDrawer() {
		SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.symptomByNameSlidingDrawer);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.reportSymptom);
		// Raises the drawer above the other children of the symptom tab so that it draws on top
		// when opened.
		rl.bringChildToFront(sd);
		
		LinearLayout handle = (LinearLayout) findViewById(R.id.handle);
		handle.setBackgroundColor(AppActions.toPastel(familyMember.getColor()));
		ImageView handleImageLeft = (ImageView) handle.findViewById(R.id.handleImageLeft);
		ImageView handleImageRight = (ImageView) handle.findViewById(R.id.handleImageRight);
		TextView handleText = (TextView) handle.findViewById(R.id.handleText);
		sd.setOnDrawerCloseListener(new DrawerCloseListener(this, handleText, handle, handleImageLeft, handleImageRight, sd));
		sd.setOnDrawerOpenListener(new DrawerOpenListener(this, handleText, handleImageLeft, handleImageRight, handle));
		// Reopens the drawer when the stored drawer state says it was left open.
		if (AppDataStore.getInstance(this).getSymptomsDrawerState()) {
			sd.open();
		}
	}
	private void loadIntentData() {
		ownerAndDate = new OwnerAndDateData(getIntent(), this);
		reportedItems = (List) getIntent().getSerializableExtra(Const.Data.REPORTED_ITEMS.getKey(this));
		// A launch without the extra starts with no stored items, which keeps later contains and
		// size calls on a non-null list.
		if (reportedItems == null) {
			reportedItems = new ArrayList();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// All three values are saved so that picks which are not yet written survive recreation;
		// the lists are cast to Serializable, so their runtime types must be serializable.
		outState.putSerializable(Const.Data.OWNER_AND_DATE.getKey(this), ownerAndDate);
		outState.putSerializable(Const.Data.REPORTED_ITEMS.getKey(this), (Serializable) reportedItems);
		outState.putSerializable(Const.Data.NEW_ITEMS.getKey(this), (Serializable) newItems);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The key check tells a bundle holding this report's state apart from a bundle without it;
		// in the latter case the intent is read again.
		if (savedInstanceState != null && savedInstanceState.containsKey(Const.Data.OWNER_AND_DATE.getKey(this))) {
			ownerAndDate = (OwnerAndDateData) savedInstanceState.getSerializable(Const.Data.OWNER_AND_DATE.getKey(this));
			reportedItems = (List) savedInstanceState.getSerializable(Const.Data.REPORTED_ITEMS.getKey(this));
			newItems = (List) savedInstanceState.getSerializable(Const.Data.NEW_ITEMS.getKey(this));
		} else {
			loadIntentData();
		}
		
		// The family members map is keyed by owner id.
		familyMember  = (FamilyMember) AppDataStore.getInstance(this).getFamilyMembers().get(ownerAndDate.currentOwnerId);
		
		initViews();
	}

	private void styleTabs(int bgColor, TabHost tabHost) {
		// Every tab gets the member colour and header text colour first; the current tab is then
		// repainted in the pastel shade with the regular font so that it stands out.
		for (int i=0; i < tabHost.getTabWidget().getTabCount(); i++) {
			TextView t = (TextView) tabHost.getTabWidget().getChildTabViewAt(i); 
	        t.setBackgroundColor(bgColor);
	        t.setTextColor(getResources().getColor(R.color.headerText));
		}
		
		TextView t = (TextView) tabHost.getCurrentTabView(); 
        t.setBackgroundColor(AppActions.toPastel(bgColor));
        t.setTextColor(getResources().getColor(R.color.regularFont));
	}
	
	private void updateItemCounter(boolean showAnimation) {
		TextView itemCounter = (TextView) findViewById(R.id.itemsAdded);
		String str = getString(R.string.totalItemCounter, reportedItems.size() + newItems.size());
		if (showAnimation) {
			// With animation the text is not set here; it goes to the animation listener, and the
			// out-animation starts after a 200 ms offset.
			Animation a = AnimationUtils.makeOutAnimation(this, false);
			a.setStartOffset(200);
			a.setAnimationListener(new LabelAnimationListener(this, itemCounter, str));
			itemCounter.startAnimation(a);			
		} else {
			itemCounter.setText(str);
		}
	}

	private void populateTreatmentGrid(ItemStorage is) {
		List treatmentNodes = is.getSortedTreatmentNodes();
		GridView gv = (GridView) findViewById(R.id.treatmentNodesGrid);
		gv.setOnItemClickListener(new TreatmentNodeItemClickListener(this));
		gv.setAdapter(new TreatmentNodeAdapter(this, this, R.layout.day_report_treatment_item, R.id.treatmentNodeName, treatmentNodes));
	}

	private void populateItemList(int listViewId, List items, int searchFieldId) {
		ListView lv = (ListView) findViewById(listViewId);
		// Symptoms and diseases both use this adapter type. The click listener and the search
		// watcher receive the same adapter instance, so both act on the list that is shown.
		FilterableArrayAdapter aa = new SymptomAdapter(this, this, R.layout.day_log_item, R.id.dayLogItemText, lv);
		
		for (Item i: (List<Item>) items) {
			// Each item is wrapped in a ReportedItem so the check uses the same equality as the
			// entries held in both lists.
			if (!isItemReported(new ReportedItem(i))) {
				aa.add(i);
			}
		}
		
		EditText txtSearch = (EditText) findViewById(searchFieldId);
		lv.setAdapter(aa);
		lv.setOnItemClickListener(new ReportItemClickListener(this, aa, txtSearch));
		txtSearch.addTextChangedListener(new SearchTextWatcher(this, aa));
		
		AppActions.hideKeyboardOnEnter(searchFieldId, this);
	}

	private boolean isItemReported(ReportedItem ri) {
		// Uses ReportedItem equality on both lists, so a duplicate is caught whether it was saved
		// earlier or picked in this session.
		return reportedItems.contains(ri) || newItems.contains(ri);
	}

	private void reportItem(ReportedItem ri) {
		// A duplicate pick changes nothing: no list entry, counter animation or analytics event.
		if (!isItemReported(ri)) {
			newItems.add(ri);
			updateItemCounter(true);
			AnalyticsTracker.getInstance().trackEvent("DayReport", "ItemReported", ri.item.toString(), 0);
		}
	}

	// Adds a user-typed item to the storage when Enter is pressed in a non-empty field
	private boolean addUserItem(EditText txtField, int keyCode, ListView lv, Item item) {
		ItemStorage is = AppDataStore.getInstance(this).getItemStorage();
		if (keyCode == KeyEvent.KEYCODE_ENTER && txtField.getText().length() > 0) {
			// A false result from addUserItem is treated as the item already existing, which shows a
			// toast and leaves the field as it is.
			if (is.addUserItem(item)) {
				AnalyticsTracker.getInstance().trackEvent("DayReport", "AddUserItem", item.getTypeChar() + ":" + item.getName(), 0);
				((FilterableArrayAdapter) lv.getAdapter()).insert(item, 0);
				lv.setSelectionFromTop(0, 0);
				// Persists the storage with the new user item; the text field is then cleared so
				// the next entry starts empty.
				is.saveAsync(this);
				txtField.setText("");
				AppActions.hideKeyboard(this, txtField);
				return true;
			} else {
				Toast.makeText(this, R.string.itemExistsToast, Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return false;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 is the free-text disease dialog, and any other id gets a TreeDialog. The activity
		// reuses a created dialog for the same id, so the content for each id is filled in
		// onPrepareDialog.
		if (id == 0) {					
			EditText txtAddCondition = new EditText(this);
			txtAddCondition.setHint(R.string.addDiseaseHint);
			txtAddCondition.setMaxLines(3);
			txtAddCondition.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			FrameLayout padContainer = new FrameLayout(this);
			// The padding is fixed pixel values, not density-scaled units.
			padContainer.setPadding(20, 30, 10, 20);
			padContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			padContainer.addView(txtAddCondition);
			
			DiseaseInputListener dil = new DiseaseInputListener(this, txtAddCondition);
			AlertDialog dialog = new AlertDialog.Builder(this).
				setView(padContainer)
				.setTitle(R.string.newItemDialogTitleDisease)
				.setPositiveButton(R.string.newItemDialogOKBtn, dil)
				.setNegativeButton(R.string.newItemDialogCancelBtn, AppActions.cancelListener)
				.setOnCancelListener(new DiseaseCancelListener(this, txtAddCondition))
				.create();
			
			return dialog;
		} else {
			return new TreeDialog(this, this);
		}		
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs each time the dialog is shown, so a reused TreeDialog is refilled for the id it was
		// opened with.
		if (id != 0) {
			((TreeDialog) dialog).showItemsFor(id);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		AppActions.prepareMenu(menu, this);
		return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return AppActions.handleMenuItem(item, this);
	}

	private void saveAndExit() {
		// Captured before the block below empties newItems, because the later checks need to know
		// whether anything was added in this session.
		boolean hasNewItems = !newItems.isEmpty();
		
		if(!newItems.isEmpty()) {
			// Writes the pending items under this day and owner, then merges them into
			// reportedItems so that the scan below covers every item of the day.
			AppDataStore.getInstance(this).addReportedItems(ownerAndDate.currentDay, ownerAndDate.currentOwnerId, newItems);
			reportedItems.addAll(newItems);
			newItems.clear();
			setResult(RESULT_OK, new Intent());
		}
		
		boolean reportedSymptom = false;
		boolean reportedDisease = false;
		
		// Scans old and new items together; for example, one stored symptom and no disease
		// anywhere sets only reportedSymptom.
		for (Object o: reportedItems) {
			Item item = ((ReportedItem) o).item;
			if (item instanceof Disease) {
				reportedDisease = true;
			} else if (item instanceof Symptom) {
				reportedSymptom = true;
			}
		}
		// Only symptoms reported: during the first 30 app starts, suggest reporting a disease too
		if (hasNewItems && !reportedDisease && reportedSymptom && AppDataStore.getInstance(this).getTimesAppStarted() < 30) {
			AlertDialog reportAlsoDisease = new AlertDialog.Builder(this)
				.setTitle(R.string.reportAlsoDiseaseDialogTitle)
				.setMessage(R.string.reportAlsoDiseaseDialogMessage)
				.setNegativeButton(R.string.reportAlsoDiseaseDialogNegative, new FinishReportListener(this))
				.setPositiveButton(R.string.reportAlsoDiseaseDialogPositive, new TabSwitchListener(this))
				.create();
			
			// The activity stays open while this dialog shows; what happens next is left to its
			// two button listeners.
			reportAlsoDisease.setOwnerActivity(this);
			reportAlsoDisease.show();
		} else {
			if (hasNewItems) {
				setResult(RESULT_OK, new Intent());
			}
			
			// Reached when nothing new was added, a disease is present, no symptom is present, or
			// the app has been started 30 or more times.
			finish();
		}
	}

	private AlertDialog createDeleteItemDialog(Item item, FilterableArrayAdapter fas) {
		// The dialog is titled with the item's name; confirming hands the item and its adapter to
		// DeleteConfirmListener.
		AlertDialog d = new AlertDialog.Builder(this)
			.setMessage(R.string.deleteItemConfirmDialogMessage)
			.setTitle(item.getName())
			.setNegativeButton(R.string.deleteItemConfirmDialogCancelBtn, AppActions.cancelListener)
			.setPositiveButton(R.string.deleteItemConfirmDialogConfirmBtn, new DeleteConfirmListener(this, item, fas))
			.create();
		
		d.setOwnerActivity(this);
		return d;
	}

	@Override
	public void onBackPressed() {
		// Back goes through saveAndExit, so pending picks are stored instead of dropped; the
		// cancel button uses its own FinishClickListener.
		saveAndExit();
	}
	
	public void bindClickToList(View view, View clickView, ListView lv, int position) {
		// Clears the row view's tag, then binds a TimeClickListener to clickView with the list,
		// the position and the row view.
		view.setTag(null);
		clickView.setOnClickListener(new TimeClickListener(this, lv, position, view));
	}

	// Entry points for the listeners living outside this package

	public static AlertDialog accessCreateDeleteItemDialog(DayReport report, Item item, FilterableArrayAdapter fas) {
		return report.createDeleteItemDialog(item, fas);
	}

	public static void accessSaveAndExit(DayReport report) {
		report.saveAndExit();
	}

	public static void accessStyleTabs(DayReport report, int bgColor, TabHost tabHost) {
		report.styleTabs(bgColor, tabHost);
	}

	public static boolean accessAddUserItem(DayReport report, EditText txtField, int keyCode, ListView lv, Item item) {
		// Returns addUserItem's result unchanged: true only when Enter on a non-empty field stored
		// a new item.
		return report.addUserItem(txtField, keyCode, lv, item);
	}

	public static boolean accessIsItemReported(DayReport report, ReportedItem ri) {
		return report.isItemReported(ri);
	}

	public static void accessReportItem(DayReport report, ReportedItem ri) {
		report.reportItem(ri);
	}
}
