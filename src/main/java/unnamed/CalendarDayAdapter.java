/*
 * Fills a month grid with per-day icons, either for one family member or for all members together.
 * loadEvents returns, for each day, a set that holds member ids in all-members mode or drawable
 * ids in single-member mode. fillDayCell and onDayClicked branch on the same memberId check.
 * fillDayCell sizes a table of icons to fit the cell, and onDayClicked either opens the day log or
 * first asks which member to use. showMonth resets the month, member and selection, then
 * refreshes.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solrolix.medicalog.DayLog;
import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.Const;
import com.solrolix.medicalog.extra.FamilyMember;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarDayAdapter extends MonthGridAdapter {
    Activity activity;

    // -10 stands for all family members
    private int memberId; 
	/**
	 * Maps member ids to FamilyMember objects; it is loaded once in the constructor, and showMonth
	 * does not reload it.
	 */
	private Map members;
	/**
	 * While null, today's cell is highlighted; once set, every date inside the range is
	 * highlighted instead. showMonth clears it.
	 */
	Pair selectedRange;

    public CalendarDayAdapter(Activity activity, Date month, int memberId) {
        super(activity,month);
        this.memberId = memberId;
        this.activity = activity;
        members = AppDataStore.getInstance(activity.getApplicationContext()).getFamilyMembers();
    }
	

	private Dialog createMemberPickerDialog(final long millis, List members) {
		// The caller's list is sorted in place, and the same list is given to both the adapter and
		// the pick listener, so a clicked index refers to the same member in each.
		Collections.sort(members);

		MemberPickerAdapter adapter = new MemberPickerAdapter(this,activity,android.R.layout.simple_list_item_1,members);
		Dialog dialog = new AlertDialog.Builder(activity)
		.setTitle("")
	   .setAdapter(adapter,new DayLogPickListener(this, members, millis))
	   .create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOwnerActivity(activity);
		return dialog;
	}

    @SuppressWarnings("unchecked")
	@Override
    protected SparseArray<Set<Integer>> loadEvents(Date date) {
        // Every later branch depends on this choice: in all-members mode a day's set holds member
        // ids, otherwise it holds image resource ids.
        if (memberId==FamilyMember.NO_SUCH_MEMBER_ID)
            return AppDataStore.getInstance(this.getContext()).getTotalsForDate(date);
        else
            return AppDataStore.getInstance(this.getContext()).getMonthItemsForMember(memberId,date);
    }

    public void computeDays() {
        refresh();
    }

    public void setSelectedRange(Pair selectedDateRange) {
        selectedRange = Pair.create(selectedDateRange.first,selectedDateRange.second);
    }

    @Override
    protected void onDayClick(View view, int day, Date date, Object datum) {
        onDayClicked(view, day, date,(Set<Integer>)datum);

    }

    protected void fillDayCell(final View view, final int day, final Date date,final Set<Integer> records) {
		
		final GridView gridView = (GridView) activity.findViewById(R.id.calendarGrid);
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2.0f,activity.getResources().getDisplayMetrics());
		
		// Six rows always fit the grid's inner height; for example, a 600 px grid at density 2
		// gives 600 / 6 − 4 = 96 px per cell.
		final int cellHeight = (gridView.getHeight()-gridView.getListPaddingBottom()-gridView.getListPaddingTop())/6 - padding;
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,cellHeight));
		
		TextView dateView = (TextView)view.findViewById(R.id.date);
		dateView.setText(String.valueOf(day));
		
		final TableLayout iconsTable = (TableLayout)view.findViewById(R.id.iconsTable);
		// Cells are recycled, so icons left from the previous date must be cleared before new ones
		// are added.
		iconsTable.removeAllViews();

		
		if ((selectedRange==null && date.equals(DateHelper.now())) ||
			(selectedRange!=null && DateHelper.isBetween(date,(Date)selectedRange.first,(Date)selectedRange.second))){			
			// Both alpha values are set explicitly because a recycled cell may still carry the
			// other state.
			view.getBackground().setAlpha(180);
		} else {
			view.getBackground().setAlpha(255);
		}
		
        if (records==null || records.isEmpty())
        	return; // nothing in cell

        final Iterator<Integer> i = records.iterator();
		final int nIcons = records.size();
		
		final int orientation = getContext().getResources().getConfiguration().orientation;
        final boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        
        final int perRow;
        
		// Columns per row grow with the icon count: in portrait, 1–2 icons use one row, 3–4 use 2
		// per row and more use 3; landscape allows up to 4, then 3 for 5–6 and 4 beyond that. Five
		// icons in portrait give 3 + 2.
		if (portrait) {			
			if (nIcons<= 2) {
				perRow = nIcons;
			} else if (nIcons<= 4) {				
				perRow = 2;
			} else {
				perRow = 3;
			}
		} else {
			if (nIcons<= 4) {
				perRow = nIcons;
			} else if (nIcons<= 6) {
				perRow = 3;
			} else {
				perRow = 4;
			}
		}
				
		while (i.hasNext()) {
			TableRow row = new TableRow(getContext());
			row.setGravity(Gravity.CENTER);
			row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));
			iconsTable.addView(row);
						
			// The row count is the ceiling of nIcons / perRow, capped at 9 in portrait and 8 in
			// landscape; five icons at 3 per row give 2 rows.
			int nRows = Math.min(nIcons/perRow + (nIcons%perRow==0 ? 0 : 1),portrait ? 9 : 8);
			
			// For example, a 96 px cell with a 20 px date label, no padding and 2 rows gives 38
			// px; a 90 px table at 3 per row limits each icon to 30 px, so the final size is 30.
			int heightBased = (cellHeight-dateView.getHeight()-view.getPaddingBottom()-view.getPaddingTop())/nRows;
			int widthBased = (cellHeight-view.getPaddingLeft()-view.getPaddingRight())/nRows;
			int calculatedDimension = portrait ? heightBased : widthBased;
			
			int actualSize = Math.min(iconsTable.getWidth()/perRow,calculatedDimension);
			
			// The inner loop uses the shared iterator, so the last row holds whatever icons are
			// left and may be shorter.
			for (int j=0;j<perRow && i.hasNext();++j) {
				ImageView image = (ImageView)LayoutInflater.from(getContext()).inflate(R.layout.calendar_day_image, row, false);
				image.setLayoutParams(new TableRow.LayoutParams(actualSize,actualSize));
				
				if (memberId==FamilyMember.NO_SUCH_MEMBER_ID) {
					// Each icon here is one shared template tinted with the member's colour by
					// MULTIPLY; an id missing from the map leaves the icon untinted.
					FamilyMember member = (FamilyMember)members.get(i.next());
					
					if (member != null)
						image.setColorFilter(member.getColor(), PorterDuff.Mode.MULTIPLY);				
				} else {
					image.setImageResource(i.next());
				}
				row.addView(image);
			}
		}

	}

    
    public void showMonth(Date month,int currentMemberId) {
        this.month = DateHelper.calendarFor(month);
        // Fixing the day to 1 keeps the grid aligned to the start of the month, whatever day was
        // passed in.
        this.month.set(Calendar.DATE,1);
        this.memberId = currentMemberId;
        this.selectedRange = null;
        refresh();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.calendar_day;
    }

    @Override
    protected void bindDayView(final View view, final int day, final Date date, Object datum) {
        fillDayCell(view, day, date, (Set<Integer>) datum);
    }

    protected void onDayClicked(final View view, int day, final Date date, Set<Integer> records) {
    	Intent intent;
    	int useMemberId = memberId;
    	
    	if (useMemberId==FamilyMember.NO_SUCH_MEMBER_ID) {
    		// With no records, the picker lists every member, so the user can choose whom to log
    		// for.
    		if (records==null || records.size() == 0) {
    			//no records for given date
    			final List members = new ArrayList(this.members.values());
    			createMemberPickerDialog(date.getTime(),members).show();
    			return;  			
    		}
    		
    		if (records.size() >1) {
	    		//more than one event for given date
	    		final List<FamilyMember> members = new ArrayList<FamilyMember>();
    			for (int id : records)
   					if (this.members.containsKey(id)) members.add((FamilyMember) this.members.get(id));

   				createMemberPickerDialog(date.getTime(),members).show();
   				return;
    		} else {
    			//precisely one event for given date
    			useMemberId = records.iterator().next();
    		}
    	}
    	
    	intent = new Intent(getContext().getApplicationContext(),DayLog.class);
    	intent.putExtra(Const.Data.FAMILY_MEMBER_ID.getKey(activity), useMemberId);
    	intent.putExtra(Const.Data.DATE_IN_MILLIS.getKey(activity), date.getTime());
    	// Request code 0 returns the result to the activity, which can then refresh the grid.
    	activity.startActivityForResult(intent,0);
    }
}
