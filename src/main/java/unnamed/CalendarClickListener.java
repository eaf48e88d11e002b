/*
 * Opens the LogCalendar activity when its view is tapped. The intent is built with Home's
 * application context, and Home starts it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.solrolix.medicalog.Home;
import com.solrolix.medicalog.LogCalendar;

public class CalendarClickListener implements View.OnClickListener {

    final Home home;

    public CalendarClickListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(home.getApplicationContext(), LogCalendar.class);
        home.startActivity(intent);
    }

}
