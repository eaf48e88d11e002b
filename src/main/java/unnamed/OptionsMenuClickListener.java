/*
 * Opens Home's options menu when the view it is attached to is tapped.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.Home;

public class OptionsMenuClickListener implements View.OnClickListener {

    final Home home;

    public OptionsMenuClickListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.openOptionsMenu();
    }

}
