/*
 * When the date moves back, moves the day pager one page backward with a smooth scroll and
 * preloads the day getDaysRange() days before the given date.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.solrolix.medicalog.DayLog;

import java.util.Calendar;
import java.util.Date;

public class PreviousDayListener implements DateChangeCallback
{
	final DayLog dayLog;
	final ViewPager pager;
	
	public PreviousDayListener(final DayLog dayLog, final ViewPager pager)
	{
		this.dayLog = dayLog;
		this.pager = pager;
	}
	
	@Override
	public void onDateChanged(final Date date)
	{
		this.pager.setCurrentItem(this.pager.getCurrentItem() - 1, true);
		
		this.dayLog.dayCache.preload(DateHelper.plusField(date, Calendar.DAY_OF_MONTH, -DayLog.getDaysRange()));
	}
}
