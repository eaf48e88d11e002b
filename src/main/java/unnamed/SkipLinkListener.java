/*
 * Click handler that ends the Welcome activity it holds, setting the result first.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.solrolix.medicalog.Welcome;

/**
 * Closes the welcome screen with RESULT_OK, which Home takes as "welcome shown".
 */
public class SkipLinkListener implements View.OnClickListener {

    final Welcome welcome;

    public SkipLinkListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onClick(View v) {
        welcome.setResult(Activity.RESULT_OK);
        // finish follows setResult, so the result is already set when the activity closes.
        welcome.finish();
    }
}
