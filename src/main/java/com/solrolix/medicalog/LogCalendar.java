/*
 * Shows a horizontally paged month calendar of log entries for one family member, or for all
 * members combined. onCreate restores the member id, start date and optional range end from saved
 * state, or else reads them from the launching intent, and then setupViews builds the weekday row,
 * the member tabs and the pager with its listeners. The static accessors let other classes read
 * and change memberId and dateRange on a given instance. onSaveInstanceState writes the same three
 * keys that onCreate reads back, and any return from another activity refreshes the pager's pages.
 */
package com.solrolix.medicalog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolix.medicalog.extra.Const;
import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.HeaderView;
import com.solrolix.medicalog.extra.MyApp;

import java.util.Date;
import java.util.Map;

import unnamed.AppActions;
import unnamed.AppDataStore;
import unnamed.BaseActivity;
import unnamed.CalendarPagerAdapter;
import unnamed.DateHelper;
import unnamed.LogPageChangeListener;
import unnamed.MemberSelectedListener;
import unnamed.MonthButtonListener;
import unnamed.NextDateListener;
import unnamed.PreviousDateListener;

public class LogCalendar extends BaseActivity {

	/**
	 * Selected family member; FamilyMember.NO_SUCH_MEMBER_ID selects the combined all-members
	 * entry that setupViews adds to the member map.
	 */
	private int memberId;
	/**
	 * Optional pair of Date (start, end); it stays null unless a range end was supplied, and its
	 * first element is the same Date object as date.
	 */
	private Pair dateRange;
	private Date date;

	public static int getMemberId(LogCalendar calendar) {
		return calendar.memberId;
	}

	/**
	 * Returns the value it stores, so a caller can assign and use it in one expression.
	 */
	public static int setMemberId(LogCalendar calendar, int memberId) {
		calendar.memberId = memberId;
		return memberId;
	}

	public static Pair setDateRange(LogCalendar calendar, Pair dateRange) {
		calendar.dateRange = dateRange;
		return dateRange;
	}

	private void loadIntentExtras() {
		memberId = getIntent().getIntExtra(Const.Data.FAMILY_MEMBER_ID.getKey(this), FamilyMember.NO_SUCH_MEMBER_ID);
		// A missing date defaults to the current time.
		long dateInMillis = getIntent().getLongExtra(Const.Data.DATE_IN_MILLIS.getKey(this), DateHelper.now().getTime());
		date = new Date(dateInMillis);
		long toDateInMillis = getIntent().getLongExtra(Const.Data.TO_DATE_IN_MILLIS.getKey(this), 0);
		// A range is built only for a positive end time, so an absent extra (default 0) leaves
		// dateRange null.
		if (toDateInMillis > 0) {
			dateRange = Pair.create(date, new Date(toDateInMillis));
		}
	}

	public static Pair getDateRange(LogCalendar calendar) {
		return calendar.dateRange;
	}

	private void setupViews() {
		setContentView(R.layout.log_calendar);

		final HeaderView header = ((HeaderView) findViewById(R.id.headerView));

		// set names of days in header
		LinearLayout namesRow = (LinearLayout) findViewById(R.id.dayNamesContainer);
		String[] dayStrings = getResources().getStringArray(R.array.weekdays);
		// Example: if getFirstDayOfWeek returns 2, startDay is 1, so column 0 shows dayStrings[1]
		// and column 6 wraps to dayStrings[(1 + 6) % 7] = dayStrings[0].
		int startDay = ((MyApp) getApplication()).getFirstDayOfWeek() - 1;// in weekdays array first day is sunday
		for (int i = 0; i < 7; i++) {
			((TextView) namesRow.getChildAt(i)).setText(dayStrings[(startDay + i) % 7]);
		}

		// tabs to switch between family members
		// length of members: number of family members + SELF.
		Map members = AppDataStore.getInstance(this).getFamilyMembers();
		// Puts the all-members entry into the returned map under NO_SUCH_MEMBER_ID, so the color
		// and tab lookups below also find an entry when no single member is selected.
		members.put(FamilyMember.NO_SUCH_MEMBER_ID, FamilyMember.createAllMember(this));

		// set background color for month (family color)
		findViewById(R.id.dayGridPager).setBackgroundColor(
				((FamilyMember) (members.get(memberId))).getColor());
		findViewById(R.id.dayNamesContainer).setBackgroundColor(
				((FamilyMember) (members.get(memberId))).getColor());

		header.setAllFamilyMembers(members, memberId);
		// show current month/year in header
		header.setTime(date, HeaderView.TIME_FORMAT.MONTH);

		final CalendarPagerAdapter adapter = new CalendarPagerAdapter(this, date);
		ViewPager pager = (ViewPager) findViewById(R.id.dayGridPager);
		// Keeps up to three month pages on each side of the visible one built.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);
		// Opens just before the middle of the adapter's range so the user can page both back and
		// forward; for example, a count of 100 gives item 49.
		pager.setCurrentItem((adapter.getCount() / 2) - 1);// set current month;
		adapter.notifyDataSetChanged();

		// callbacks for header and page changes

		pager.setOnPageChangeListener(new LogPageChangeListener(this, pager, header));
		header.setOnMemberChange(new MemberSelectedListener(this, pager));
		header.setOnTimeFwdClickListener(new NextDateListener(this, pager));
		header.setOnTimeBackClickListener(new PreviousDateListener(this, pager));
		header.setOnCalendarClickListener(new MonthButtonListener(this, header, pager));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// refresh the calendar pages
		ViewPager pager = (ViewPager) findViewById(R.id.dayGridPager);
		// Refreshes the pages whatever the request and result codes, so a return from any activity
		// redraws the pages.
		pager.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state holds the member id, the date and any range end, written by onSaveInstanceState.
		if (savedInstanceState != null && savedInstanceState.containsKey(Const.Data.FAMILY_MEMBER_ID.getKey(this))) {
			memberId = savedInstanceState.getInt(Const.Data.FAMILY_MEMBER_ID.getKey(this));
			date = new Date(savedInstanceState.getLong(Const.Data.DATE_IN_MILLIS.getKey(this)));
			// The range end is restored only if it was saved, which matches the null check in
			// onSaveInstanceState.
			if (savedInstanceState.containsKey(Const.Data.TO_DATE_IN_MILLIS.getKey(this)))
				dateRange = Pair.create(date, new Date(savedInstanceState.getLong(Const.Data.TO_DATE_IN_MILLIS.getKey(this))));
		} else {
			loadIntentExtras();
		}

		// setupViews must run after memberId and date are set, because it reads both.
		setupViews();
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(Const.Data.FAMILY_MEMBER_ID.getKey(this), memberId);
		outState.putLong(Const.Data.DATE_IN_MILLIS.getKey(this), date.getTime());
		if (dateRange != null) outState.putLong(Const.Data.TO_DATE_IN_MILLIS.getKey(this), ((Date) dateRange.second).getTime());
	}
}
