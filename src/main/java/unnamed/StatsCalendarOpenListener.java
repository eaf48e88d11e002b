/*
 * Click handler on the statistics screen that starts LogCalendar for a result. It passes the
 * member id and the day that StatisticsActivity's ownerAndDate holds at the moment of the click.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.solrolix.medicalog.LogCalendar;
import com.solrolix.medicalog.extra.Const;

/**
 * Opens the calendar on the member and day the report currently shows.
 */
class StatsCalendarOpenListener implements View.OnClickListener {

    final StatisticsActivity activity;

    StatsCalendarOpenListener (StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick (View view) {
        Intent calOpener = new Intent(activity.getApplicationContext(), LogCalendar.class);
        calOpener.putExtra(Const.Data.FAMILY_MEMBER_ID.getKey(activity), activity.ownerAndDate.currentOwnerId);
        // getTime gives milliseconds since the epoch, the form the DATE_IN_MILLIS extra carries.
        calOpener.putExtra(Const.Data.DATE_IN_MILLIS.getKey(activity), activity.ownerAndDate.currentDay.getTime());
        // Request code 0; onActivityResult rebuilds the pages whatever the calendar returns.
        activity.startActivityForResult(calOpener, 0);
    }

}
