/*
 * Opens the calendar activity for the owner and day the day log currently shows, started for a
 * result with request code 0.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.solrolix.medicalog.DayLog;
import com.solrolix.medicalog.LogCalendar;
import com.solrolix.medicalog.extra.Const;

public class CalendarOpenListener implements View.OnClickListener
{
	final DayLog	dayLog;
	
	public CalendarOpenListener(final DayLog dayLog)
	{
		this.dayLog = dayLog;
	}
	
	@Override
	public void onClick(final View v)
	{
		Intent intent = new Intent(this.dayLog.getApplicationContext(), LogCalendar.class);
		intent.putExtra(Const.Data.FAMILY_MEMBER_ID.getKey(this.dayLog), DayLog.getOwnerAndDate(this.dayLog).currentOwnerId);
		// The start-date and end-date extras get the same millisecond value, so the calendar
		// receives a span that starts and ends on the current day.
		intent.putExtra(Const.Data.DATE_IN_MILLIS.getKey(this.dayLog), DayLog.getOwnerAndDate(this.dayLog).currentDay.getTime());
		intent.putExtra(Const.Data.TO_DATE_IN_MILLIS.getKey(this.dayLog), DayLog.getOwnerAndDate(this.dayLog).currentDay.getTime());
		
		this.dayLog.startActivityForResult(intent, 0);
	}
}
