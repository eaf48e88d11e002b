/*
 * Shows a swipeable pager of day logs for one family member, with each day listing diseases,
 * symptoms, treatments and notes. Per-day data comes from a DayToLogCache keyed by date. Page
 * views are registered in dayViews under the same dates, and refreshDay uses these to find which
 * view to rebuild. External listeners and the cache reach into the activity through static
 * accessors. ownerAndDate holds the selected owner and day. It is restored from saved state or
 * built from the intent, and loadDays and setupPager both need it.
 */
package com.solrolix.medicalog;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolix.medicalog.extra.Const;
import com.solrolix.medicalog.extra.HeaderView;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.OwnerAndDateData;
import com.solrolix.medicalog.extra.ReportedItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AddNotesListener;
import unnamed.AppActions;
import unnamed.AppDataStore;
import unnamed.BaseActivity;
import unnamed.CalendarOpenListener;
import unnamed.DateHelper;
import unnamed.DayPageChangeListener;
import unnamed.DayPagerAdapter;
import unnamed.ExportItemsListener;
import unnamed.Logger;
import unnamed.MemberSelectListener;
import unnamed.NextDayListener;
import unnamed.NoteCancelListener;
import unnamed.OpenReportListener;
import unnamed.PreviousDayListener;
import unnamed.RemoveReportedItemListener;
import unnamed.ReportConfirmListener;
import unnamed.ReportDateItemsListener;

public class DayLog extends BaseActivity {

    /**
     * Number of days prefetched on each side of the current day: 8 means 16 prefetched dates.
     */
    private static int daysRange = 8;

    /**
     * Cache of data for current day range.
     */
    public DayToLogCache dayCache;

    /**
     * Map of date to per day view.
     */
    public Map<Date,View> dayViews;

    /**
     * Supplies currentOwnerId, which picks each day's list, and currentDay, which anchors
     * prefetching and the pager. It is saved across recreation.
     */
    private OwnerAndDateData ownerAndDate;

    // Accessors used by the listeners and the day cache.
    public static OwnerAndDateData getOwnerAndDate(DayLog log) {
	return log.ownerAndDate;
    }

    /**
     * Lets page views built outside this class wire their add-item and add-note controls.
     */
    public static void setupAddButtons(DayLog log, View view) {
	log.bindAddButtons(view);
    }

    /**
     * Rebuilds the page for the given date, if a view is registered for it.
     */
    public static void updateDay(DayLog log, Date date) {
	log.refreshDay(date);
    }

    public static void clearDayContent(DayLog log, View view) {
	log.hideContent(view);
    }

    /**
     * Hides item list.
     *
     * @param root - root view
     */
    private void hideContent(View root) {
	TextView headerText = (TextView) root.findViewById(R.id.treatmentsHeader);
	LinearLayout reportItemsContainer = (LinearLayout) root.findViewById(R.id.reportItemsContainer);
	View dayLogListContainer = root.findViewById(R.id.dayLogScrollView);
	Button copyButton = (Button) root.findViewById(R.id.copyBtn);

	TextView nothingToShowText = (TextView) root.findViewById(R.id.nothingToShowText);

	// Hides every part of the day, including the empty-state text. refreshDay later restores the
	// container and sets each part explicitly once cache data for that day exists.
	copyButton.setVisibility(View.GONE);
	nothingToShowText.setVisibility(View.GONE);
	headerText.setVisibility(View.GONE);
	reportItemsContainer.setVisibility(View.GONE);
	dayLogListContainer.setVisibility(View.GONE);
    }

    /**
     * Add reported item to container
     * @param reportedItem - item to add
     * @param itemContainer - container to add view to
     * @param color - text color resource, 0 for default
     * @param isNote - whether to show the note icon
     */
    private void addItemView(ReportedItem reportedItem, final ViewGroup itemContainer, int color, boolean isNote) {
	// Inflated without a parent; it is attached to the given container only after it has been
	// filled.
	final View itemView = View.inflate(this, R.layout.day_log_item, null);
	Item item =  reportedItem.item;
	TextView itemText = (TextView)itemView.findViewById(R.id.dayLogItemText);
	String itemLabel = "";
	// Items with a time of day are prefixed with it in the device's time format, e.g. "8:30 AM
	// Aspirin". Items without one show just the name.
	if(reportedItem.timeOfDay != null){
	    Date itemTime = DateHelper.toDate(reportedItem.timeOfDay);
	    java.text.DateFormat timeF = DateFormat.getTimeFormat(this);
	    itemLabel += timeF.format(itemTime)+" ";
	}
	itemLabel += item.getName();
	
	itemText.setText(itemLabel);
	if (isNote) {
	    itemView.findViewById(R.id.noteIcon).setVisibility(View.VISIBLE);
	}
	// A color of 0 keeps the layout's default text color.
	if(color != 0)
	    itemText.setTextColor(getResources().getColor(color));
	AppActions.setupHelpButton(item, itemView, this);
	// Each row's delete button is bound to its own reported item.
	itemView.findViewById(R.id.deleteBtn).setOnClickListener(new RemoveReportedItemListener(this, reportedItem));
	itemContainer.addView(itemView);

    }

    /**
     * Refresh data for given day.
     * @param day - day to refresh
     */
    private void refreshDay(final Date day){
	View dayRoot = dayViews.get(day);
	// Dates with no registered view are ignored.
	if(dayRoot == null)
	    return;

	LinearLayout reportItemsContainer = (LinearLayout)dayRoot.findViewById(R.id.reportItemsContainer);
	View dayLogListRoot = dayRoot.findViewById(R.id.dayLogScrollView);
	LinearLayout dayDiseaseList = (LinearLayout)dayRoot.findViewById(R.id.dayLogDiseaseList);
	LinearLayout daySymptomsList = (LinearLayout)dayRoot.findViewById(R.id.dayLogSymptomList);
	LinearLayout dayTreatmentList = (LinearLayout)dayRoot.findViewById(R.id.dayLogTreatmentList);
	LinearLayout dayNotesList = (LinearLayout)dayRoot.findViewById(R.id.dayLogNotesList);

	//data
	dayDiseaseList.removeAllViews();
	daySymptomsList.removeAllViews();
	dayTreatmentList.removeAllViews();
	dayNotesList.removeAllViews();

	//update treatments header visibility
	TextView headerText = (TextView) dayRoot.findViewById(R.id.treatmentsHeader);
	boolean treatmentsHeaderDisplayed = false;

	// A null entry means the cache has no data for this day. The lists stay empty and the
	// container keeps its current visibility.
	SparseArray<List<ReportedItem>> dayContent = dayCache.get(day);
	if(dayContent != null) {
	    reportItemsContainer.setVisibility(View.VISIBLE);

	    List<ReportedItem> daysLog = dayContent.get(ownerAndDate.currentOwnerId);

	    // addToDate's return value is unused, so it shifts its argument in place. Cloning keeps
	    // the caller's day, which is also a key in dayViews, unchanged.
	    Date yesterday = (Date)day.clone();
	    DateHelper.addToDate(yesterday, Calendar.DATE, -1);
	    SparseArray<List<ReportedItem>> dayBeforeData = dayCache.get(yesterday);
	    List<ReportedItem> dayBeforeList = null;
	    // If yesterday isn't cached, its list counts as empty.
	    if(dayBeforeData != null) {
		dayBeforeList = dayBeforeData.get(ownerAndDate.currentOwnerId);
	    }

	    Button copyButton = (Button) dayRoot.findViewById(R.id.copyBtn);
	    Drawable icon;
	    // There are four cases: only yesterday has items (offer copying them into today), only
	    // today has items (offer copying today into yesterday), both have items (button GONE), or
	    // neither has items (INVISIBLE, which keeps its space). For example, an empty today after
	    // a day with 2 items shows "copy from yesterday".
	    if (dayBeforeList != null && !dayBeforeList.isEmpty() && (daysLog == null || daysLog.isEmpty()))
	    {
		copyButton.setVisibility(View.VISIBLE);
		icon = getResources().getDrawable(R.drawable.day_log_copy_from_yesterday);
		icon.setBounds(0, 0,icon.getIntrinsicWidth(),icon.getIntrinsicHeight());
		copyButton.setCompoundDrawables(icon, null, null, null);
		copyButton.setText(R.string.copyFromYesterdayBtn);
		copyButton.setOnClickListener(new ExportItemsListener(this, dayBeforeList, day));
	    } else if (daysLog != null && !daysLog.isEmpty() && (dayBeforeList == null || dayBeforeList.isEmpty())) {
		copyButton.setVisibility(View.VISIBLE);
		icon = getResources().getDrawable(R.drawable.day_log_copy_to_yesterday);
		icon.setBounds(0, 0,icon.getIntrinsicWidth(),icon.getIntrinsicHeight());
		copyButton.setCompoundDrawables(icon, null, null, null);
		copyButton.setText(R.string.copyToYesterdayBtn);
		copyButton.setOnClickListener(new ReportDateItemsListener(this, yesterday, daysLog));
	    } else if (daysLog != null && !daysLog.isEmpty()) {
		copyButton.setVisibility(View.GONE);		
	    } else {
		copyButton.setVisibility(View.INVISIBLE);
	    }

	    TextView nothingToShowText = (TextView) dayRoot.findViewById(R.id.nothingToShowText);
	    
	    if(daysLog == null || daysLog.isEmpty()) {
		nothingToShowText.setVisibility(View.VISIBLE);
		dayLogListRoot.setVisibility(View.GONE);
		
		//let the container take the remaining space
		reportItemsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
		
	    } else {
		nothingToShowText.setVisibility(View.GONE);
		dayLogListRoot.setVisibility(View.VISIBLE);
		//wrap content, no weight
		reportItemsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		for(ReportedItem dailyItem : daysLog) {
		    Item item = dailyItem.item;
		    // Items are routed by type character. 'D' uses the accented color, 'T' also enables
		    // the treatments header, and 'I' shows the note icon. Other types are logged and
		    // skipped.
		    switch (item.getTypeChar()){
		    case 'D':
			addItemView(dailyItem, dayDiseaseList, R.color.accentedFont, false);//add
			break;
		    case 'T':
			treatmentsHeaderDisplayed = true;
			addItemView(dailyItem, dayTreatmentList, 0, false);//add
			break;
		    case 'S':
			addItemView(dailyItem, daySymptomsList, 0, false);//add
			break;
		    case 'I':
			addItemView(dailyItem, dayNotesList, 0, true);//add
			break;
		    default:
			Logger.logDebug("wrong item in data list for day log. Ignored. Type:"+item.getClass().getSimpleName());
			break;
		    }

		}
	    }
	}
	//update treatments header visibility
	headerText.setVisibility(treatmentsHeaderDisplayed ? TextView.VISIBLE : TextView.INVISIBLE);
    }
    /**
     * Returns days range the log is able to hold.
     * @return - days in the past / future
     */

    public static int getDaysRange() {
	return daysRange;
    }

    /**
     * The text link and the image button share one listener, so both act the same way.
     */
    private void bindAddButtons(View parentView) {
	OpenReportListener reportListener = new OpenReportListener(this);
	TextView addLabel = (TextView)parentView.findViewById(R.id.reportItemsLink);
	ImageButton addButton = (ImageButton) parentView.findViewById(R.id.reportItemsImage);
	addLabel.setOnClickListener(reportListener);
	addButton.setOnClickListener(reportListener);

	AddNotesListener noteListener = new AddNotesListener(this);
	ImageButton noteButton = (ImageButton) parentView.findViewById(R.id.addNote);
	TextView noteLabel = (TextView) parentView.findViewById(R.id.addNoteLink);

	noteButton.setOnClickListener(noteListener);
	noteLabel.setOnClickListener(noteListener);
    }

    private void loadDays() {
	// Passes a copy rather than the live currentDay object.
	dayCache.invalidate((Date) ownerAndDate.currentDay.clone());

	//dates around the current day to prefetch
	List<Date> prefetchDates = new ArrayList<Date>();
	// Alternates after and before the current day. With currentDay on the 10th the list is the
	// 11th, 9th, 12th, 8th, …, 18th, 2nd.
	for (int i = 1; i <= daysRange; i++) {
	    prefetchDates.add(DateHelper.plusField(ownerAndDate.currentDay, Calendar.DAY_OF_MONTH, i));
	    prefetchDates.add(DateHelper.plusField(ownerAndDate.currentDay, Calendar.DAY_OF_MONTH, -i));
	}
	dayCache.prefetch(prefetchDates);
    }

    private void initOwnerAndDate() {
	ownerAndDate = new OwnerAndDateData(getIntent(), this);
    }

    /**
     * Initializes content.
     */
    private void setupPager() {
	// Replaces the whole layout, so calling this again discards the old header, pager and their
	// listeners.
	setContentView(R.layout.day_log);

	HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
	headerView.setAllFamilyMembers(AppDataStore.getInstance(this).getFamilyMembers(), ownerAndDate.currentOwnerId);
	headerView.setTime(ownerAndDate.currentDay, HeaderView.TIME_FORMAT.DAY);
	headerView.setOnCalendarClickListener(new CalendarOpenListener(this));

	// initialize pager
	DayPagerAdapter dayPagerAdapter = new DayPagerAdapter(this, ownerAndDate.currentDay);
	ViewPager dayLogPager = (ViewPager) findViewById(R.id.content);
	dayLogPager.setAdapter(dayPagerAdapter);
	// Make current day the currently selected
	dayLogPager.setCurrentItem(dayPagerAdapter.getCount()/2-1);
	dayLogPager.setOnPageChangeListener(new DayPageChangeListener(this, dayLogPager, headerView));
	dayPagerAdapter.notifyDataSetChanged();

	// The member, forward and back handlers all receive the pager so they can act on it.
	headerView.setOnMemberChange(new MemberSelectListener(this, dayLogPager));
	headerView.setOnTimeFwdClickListener(new NextDayListener(this, dayLogPager));
	headerView.setOnTimeBackClickListener(new PreviousDayListener(this, dayLogPager));
    }

    public void showAddNoteDialog() {
	EditText input = new EditText(this);
	input.setHint(R.string.addNoteHint);
	input.setMaxLines(3);
	input.setLayoutParams(new ViewGroup.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT));
	FrameLayout container = new FrameLayout(this);
	// Padding values are in pixels.
	container.setPadding(20, 30, 10, 20);

	container.setLayoutParams(new ViewGroup.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT));
	container.addView(input);
	// The confirm listener reads the note from this input. Cancelling with back goes to
	// NoteCancelListener instead of the shared cancel listener.
	ReportConfirmListener confirmListener = new ReportConfirmListener(this, input);
	AlertDialog alertDialog = new AlertDialog.Builder(this)
	.setView(container)
	.setTitle(R.string.addNoteDialogTitle)
	.setPositiveButton(R.string.addNoteDialogOKBtn, confirmListener)
	.setNegativeButton(R.string.addNoteDialogCancelBtn, AppActions.cancelListener)
	.setOnCancelListener(new NoteCancelListener(this, input))
	.create();
	alertDialog.show();
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
	// For request code 10, only RESULT_OK reloads the current day. Any other request code,
	// whatever its result, clears the whole cache, jumps back to today and rebuilds the pager.
	if(reqCode == 10){ // report items request: refresh the current day
	    if (resultCode == RESULT_OK){
		dayCache.reload(ownerAndDate.currentDay);
	    }
	} else {	
	    dayCache.clear();
	    // go back to the current day and rebuild the pager
	    ownerAndDate.currentDay = DateHelper.now();
	    loadDays();
	    setupPager();
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Saved state takes precedence over the launching intent.
	if(savedInstanceState != null && savedInstanceState.containsKey(Const.Data.OWNER_AND_DATE.getKey(this)))
	    ownerAndDate = (OwnerAndDateData)savedInstanceState.getSerializable(Const.Data.OWNER_AND_DATE.getKey(this));
	else
	    initOwnerAndDate();

	// The cache and view map must exist before loadDays and setupPager run.
	dayCache = new DayToLogCache(this);
	dayViews = new HashMap<Date, View>();
	loadDays();
	setupPager();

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

    @Override
    protected void onSaveInstanceState (Bundle outState){
	super.onSaveInstanceState(outState);
	// Keeps the selected owner and day across activity recreation.
	outState.putSerializable(Const.Data.OWNER_AND_DATE.getKey(this), ownerAndDate);
    }
}
