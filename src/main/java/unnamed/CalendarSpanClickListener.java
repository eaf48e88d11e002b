/*
 * Click handler for one statistics date span: it opens the calendar screen for the report's
 * current family member, limited to the span's start and end dates.
 */
package unnamed;

import android.content.Intent;
import android.util.Pair;
import android.view.View;

import com.solrolix.medicalog.LogCalendar;
import com.solrolix.medicalog.extra.Const;

import java.util.Date;

class CalendarSpanClickListener implements View.OnClickListener {
	final StatsExpandableListAdapter adapter;
	final Pair span;

	CalendarSpanClickListener(StatsExpandableListAdapter adapter, Pair span) {
		this.adapter = adapter;
		this.span = span;
	}

	/**
	 * span.first and span.second are cast to Date and passed as epoch milliseconds, so a span
	 * holding any other type fails here with a ClassCastException.
	 */
	public void onClick(View view) {
		Intent intent = new Intent(adapter.report.getApplicationContext(), LogCalendar.class);
		intent.putExtra(Const.Data.FAMILY_MEMBER_ID.getKey(adapter.report), adapter.report.ownerAndDate.currentOwnerId);
		intent.putExtra(Const.Data.DATE_IN_MILLIS.getKey(adapter.report), ((Date) span.first).getTime());
		intent.putExtra(Const.Data.TO_DATE_IN_MILLIS.getKey(adapter.report), ((Date) span.second).getTime());
		adapter.report.startActivityForResult(intent, 0);
	}
}
