/*
 * Ties each screen's visible lifetime to an analytics session by hooking onStart and onStop.
 */
package unnamed;

import android.app.Activity;

/**
 * Base of the app's screens. Each start and stop is reported to the analytics session, as
 * Settings does by hand.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        // The session calls run after super's work in both methods.
        AnalyticsTracker.getInstance().startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.getInstance().stopSession(this);
    }
}
