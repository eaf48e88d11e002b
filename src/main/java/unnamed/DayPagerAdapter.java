/*
 * Supplies a fixed strip of 200 day pages around a base date. Each page inflates a day view, sets
 * up its buttons, registers the view in the day log's dayViews map under its date and asks the day
 * log to fill it. When a page is destroyed, its view is unregistered and removed from the pager.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solrolix.medicalog.DayLog;
import com.solrolix.medicalog.R;

import java.util.Calendar;
import java.util.Date;

public class DayPagerAdapter extends PagerAdapterBase
{
	final DayLog			dayLog;
	private Date			baseDate;
	
	public DayPagerAdapter(final DayLog dayLog, final Date date)
	{
		this.dayLog = dayLog;
		// The date is cloned, so later changes to the caller's Date object do not shift the pages.
		this.baseDate = (Date) date.clone();
	}
	
	@Override
	public int getCount()
	{
		return 200;
	}
	
	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE marks every page as changed, so pages are rebuilt on each data change
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(View viewPager, int position)
	{
		View view = this.dayLog.getLayoutInflater().inflate(R.layout.day_log_content, null);
		
		DayLog.setupAddButtons(this.dayLog, view);
		DayLog.clearDayContent(this.dayLog, view);
		
		Date date = dateAt(position);
		
		this.dayLog.dayViews.put(date, view);
		
		DayLog.updateDay(this.dayLog, date);
		
		((ViewPager) viewPager).addView(view, 0);
		
		return view;
	}
	
	@Override
	public void destroyItem(View viewPager, int position, Object view)
	{
		Date date = dateAt(position);
		this.dayLog.dayViews.remove(date);
		
		((ViewPager) viewPager).removeView(((View) view));
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
	
	@Override
	public Parcelable saveState()
	{
		return null;
	}
	
	public Date dateAt(int position)
	{
		// Position 99 maps to the base date (99 - 100 + 1 = 0 days). Position 0 is 99 days
		// earlier, and position 199 is 100 days later.
		return DateHelper.plusField(this.baseDate, Calendar.DAY_OF_MONTH, position - (getCount() / 2) + 1);
	}
}
