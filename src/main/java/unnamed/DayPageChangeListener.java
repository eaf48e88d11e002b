/*
 * Keeps the day log's header, its shared current day and its day cache in step with swipes of the
 * day pager. Only onPageScrolled does work: it looks up the page's date through DayPagerAdapter,
 * updates the header and the current day, and preloads days around that date.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.solrolix.medicalog.DayLog;
import com.solrolix.medicalog.extra.HeaderView;

import java.util.Calendar;
import java.util.Date;

public class DayPageChangeListener implements ViewPager.OnPageChangeListener
{
	final DayLog		dayLog;
	final ViewPager		pager;
	final HeaderView	header;
	
	public DayPageChangeListener(final DayLog dayLog, final ViewPager pager, final HeaderView header)
	{
		this.dayLog = dayLog;
		this.pager = pager;
		this.header = header;
	}
	
	@Override
	public void onPageSelected(final int position)
	{
	}
	
	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
	{
		final Date date = ((DayPagerAdapter) this.pager.getAdapter()).dateAt(position);
		
		// Header and current day change only when a scroll settles (offset 0) or when the header
		// is two or more days from the page, as after a jump across several pages. A partial swipe
		// between neighbouring days leaves them alone.
		if ((positionOffset == 0) || (Math.abs(DateHelper.daysBetween(this.header.getCurrentDate(), date)) >= 2))
		{
			this.header.setTime(date, this.header.getCurrentFormat());
			DayLog.getOwnerAndDate(this.dayLog).currentDay = date;
		}
		
		// Preloads the days getDaysRange() ahead and behind. The page's own day is preloaded only
		// when no view is registered for it in dayViews.
		this.dayLog.dayCache.preload(DateHelper.plusField(date, Calendar.DAY_OF_MONTH, DayLog.getDaysRange()));
		this.dayLog.dayCache.preload(DateHelper.plusField(date, Calendar.DAY_OF_MONTH, -DayLog.getDaysRange()));
		
		if ((this.dayLog.dayViews.get(date) == null))
		{
			this.dayLog.dayCache.preload(date);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(final int state)
	{
	}
}
