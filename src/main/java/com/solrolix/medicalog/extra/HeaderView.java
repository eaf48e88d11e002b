/*
 * A header bar showing the selected family member, an optional title, and a period label with back
 * and forward buttons. The shown period is held in time, which setTime moves to the start of its
 * period, and timeFormat decides whether a day, month or year is shown and shifted. setTime must
 * run before the time-button setters or getCurrentDate, which log a failure when time is null.
 * setAllFamilyMembers chooses between a spinner and a fixed name view, and getCurrentMemberId
 * reads from whichever one is in use.
 */
package com.solrolix.medicalog.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrolix.medicalog.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.DateChangeCallback;
import unnamed.DateHelper;
import unnamed.DropdownClickListener;
import unnamed.FamilyMemberListener;
import unnamed.HeaderTimeClickListener;
import unnamed.HomeClickListener;
import unnamed.Logger;
import unnamed.MemberSelectionListener;
import unnamed.MemberSpinnerAdapter;

public class HeaderView extends FrameLayout {

	public Date time;
	TIME_FORMAT timeFormat;
	
	/**
	 * Inflates header_view as the only child and starts in MONTH format; time stays null until
	 * setTime is called.
	 */
	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(inflate(context, R.layout.header_view, null));
		timeFormat = TIME_FORMAT.MONTH;
	}

	private void initHeaderButtons() {
		findViewById(R.id.homeBtn).setOnClickListener(new HomeClickListener(this));
		setTitle(null);
	}

	public static void refreshTimeText(HeaderView view) {
		view.updateTimeText();
	}

	/**
	 * A delta of -1 or 1 goes to HeaderTimeClickListener together with the callback for that
	 * button.
	 */
	private void setTimeButtonListener(DateChangeCallback onAction, int delta, View btn) {
		if (time == null) {
			Logger.fail("must first call setTime");
		}
		btn.setOnClickListener(new HeaderTimeClickListener(this, delta, onAction));
	}

	/**
	 * Formats time in UTC with a pattern chosen by timeFormat: the year only, the month name above
	 * the year, or the day pattern from resources.
	 */
	private void updateTimeText() {
		TextView timeTextView = (TextView) findViewById(R.id.timeTextView);
		String formatString;
		switch (timeFormat) {
		case YEAR:
			formatString = "yyyy";
			break;
		case MONTH:
			formatString = "MMMMM\nyyyy";
			break;
		case DAY:
			formatString = getContext().getString(R.string.headerDayFormatString);
			break;
		default:
			formatString = "";
		}
		SimpleDateFormat fmt = new SimpleDateFormat(formatString, Locale.getDefault());
		fmt.setTimeZone(DateHelper.UTC);
		timeTextView.setText(fmt.format(time));
	}

	/**
	 * Passes a copy of time, the current format's Calendar field and amount to
	 * DateHelper.plusField. Multiplying by 1 leaves amount unchanged.
	 */
	public Date shiftCurrentDate(int amount) {
		return DateHelper.plusField(getCurrentDate(), timeFormat.getCalField(), amount*1);
	}

	/**
	 * YEAR falls through into MONTH, so it sets January and day 1, while MONTH sets only day 1 and
	 * DAY changes nothing. For example, 15 March 2020 becomes 1 January 2020 under YEAR and 1
	 * March 2020 under MONTH. The argument is cloned first, and other fields are not changed here.
	 */
	public Date startOfPeriod(Date date){
		Calendar c = DateHelper.calendarFor((Date) date.clone());
		switch (timeFormat) {
			case YEAR: {
				c.set(Calendar.MONTH, Calendar.JANUARY);
				//no break
			}
			case MONTH: 
				c.set(Calendar.DATE, 1);
		}
		return c.getTime();
	}

	public Date shiftDate(Date date, int amount) {
		return DateHelper.plusField(date, timeFormat.getCalField(), amount*1);
	}

	/**
	 * Returns a copy, so callers cannot change the displayed time by changing the result.
	 */
	public Date getCurrentDate() {
		if (time == null) {
			Logger.fail("must first call setTime");
		}
		return (Date) time.clone();
	}

	public TIME_FORMAT getCurrentFormat() {
		return timeFormat;
	}
	
	/**
	 * The spinner has an adapter only after setAllFamilyMembers saw more than one member.
	 * Otherwise the member comes from the name view's tag, or NO_SUCH_MEMBER_ID when no tag was
	 * set.
	 */
	public int getCurrentMemberId() {
		View spinner = findViewById(R.id.memberNamesSpinner);
		int result;
		if (((Spinner) spinner).getAdapter() != null){
			result = ((FamilyMember) ((Spinner) spinner).getSelectedItem()).getId();
		}
		else {
			FamilyMember member = (FamilyMember) findViewById(R.id.memberNameTextView).getTag();
			result = member != null ? member.getId() : FamilyMember.NO_SUCH_MEMBER_ID;
		}
		return result;
		
	}

	/**
	 * Header buttons are wired only at runtime, not in the layout editor's edit mode, and wiring
	 * them also hides the title.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!this.isInEditMode()) {
			initHeaderButtons();
		}
	}

	/**
	 * memberMap is keyed by member id, and memberId must be one of its keys or NO_SUCH_MEMBER_ID.
	 * The selected member's color fills the header background.
	 */
	@SuppressWarnings("unchecked")
	public void setAllFamilyMembers(Map memberMap, int memberId) {
		if ((memberMap == null) || memberMap.isEmpty() || !(memberId == FamilyMember.NO_SUCH_MEMBER_ID || memberMap.containsKey(memberId))) {
			Logger.fail("no members passed or invlaid selectedMemberIndex. Map size:" + memberMap.size() + " memberId:" + memberId) ;
		}
		
		FamilyMember member = (FamilyMember) memberMap.get(memberId);
		findViewById(R.id.headerRoot).setBackgroundColor(member.getColor());
		TextView nameView = (TextView) findViewById(R.id.memberNameTextView);
		Spinner memberSpinner = (Spinner) findViewById(R.id.memberNamesSpinner);
		ImageButton dropdownButton = (ImageButton) this.findViewById(R.id.dropdownBtn);
		dropdownButton.setOnClickListener(new DropdownClickListener(this, memberSpinner));
		// Several members go into a spinner sorted by FamilyMember.compareTo, which puts a
		// NO_SUCH_MEMBER_ID entry first. The spinner then selects the chosen member's index, found
		// by id through equals.
		if (memberMap.size() > 1) {
			List values = new ArrayList(memberMap.values());
			Collections.sort(values);
			int selectedMemberIndex = values.indexOf(member);
			memberSpinner.setAdapter(new MemberSpinnerAdapter(this, getContext(), android.R.layout.simple_spinner_item, values));
			memberSpinner.setSelection(selectedMemberIndex);
			nameView.setVisibility(GONE);
			dropdownButton.setVisibility(VISIBLE);
			memberSpinner.setVisibility(VISIBLE);
		}
		else {
			nameView.setText(member.getName());
			nameView.setTextColor(member.getColor());
			nameView.setVisibility(VISIBLE);
			nameView.setTag(member);
			dropdownButton.setVisibility(GONE);
			memberSpinner.setVisibility(GONE);
		}
		
	}

	public void setOnCalendarClickListener(OnClickListener listener) {
		View calendarButton = findViewById(R.id.calendarBtn);
		calendarButton.setOnClickListener(listener);
	}
	
	public void setOnMemberChange(FamilyMemberListener memberListener) {
		Spinner memberSpinner = (Spinner) findViewById(R.id.memberNamesSpinner);
		memberSpinner.setOnItemSelectedListener(new MemberSelectionListener(this, memberListener));
	}

	public void setOnTimeBackClickListener(DateChangeCallback onTimeBackClickedCallback) {
		setTimeButtonListener(onTimeBackClickedCallback, -1, findViewById(R.id.timeBackBtn));
	}

	public void setOnTimeFwdClickListener(DateChangeCallback onTimeFwdClickedCallback) {
		setTimeButtonListener(onTimeFwdClickedCallback, 1, findViewById(R.id.timeFwdBtn));
	}

	/**
	 * The format is stored before the period start is computed, because startOfPeriod reads
	 * timeFormat.
	 */
	public void setTime(Date date, TIME_FORMAT format) {
		this.timeFormat = format;
		this.time = startOfPeriod(date);
		updateTimeText();
	}
	
	/**
	 * A null or empty title hides the whole title view instead of showing blank text.
	 */
	public void setTitle(String title) {
		if (title != null && title.length() != 0) {
			((TextView) findViewById(R.id.title)).setText(title);
			findViewById(R.id.titleView).setVisibility(VISIBLE);	
		}
		else {
			findViewById(R.id.titleView).setVisibility(GONE);
		}
	}

	/**
	 * The listener is set on both the drop-down button and the title view, so tapping either one
	 * triggers it.
	 */
	public void setTitle(String title, OnClickListener onClickListener) {
		setTitle(title);
		View button = findViewById(R.id.titleDropDownBtn);
		button.setVisibility(VISIBLE);
		button.setOnClickListener(onClickListener);
		findViewById(R.id.titleView).setOnClickListener(onClickListener);
	}

	/**
	 * Each format carries the Calendar field that shiftDate and shiftCurrentDate pass on, so DAY
	 * uses days, MONTH uses months and YEAR uses years.
	 */
	public enum TIME_FORMAT {

		DAY(Calendar.DATE),MONTH(Calendar.MONTH),YEAR(Calendar.YEAR);
		
		private int calField;
		
		TIME_FORMAT(int calendarField) {
			this.calField = calendarField;
		}

		public int getCalField(){
			return this.calField;
		}

	}

}
