/*
 * Hides the soft keyboard when a hardware Enter key event arrives and consumes it. Editor actions
 * with a null event, such as IME action buttons, return false and keep their default handling.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

final class EnterKeyListener implements TextView.OnEditorActionListener {
	final Activity mActivity;
	
	EnterKeyListener(Activity activity) {
		mActivity = activity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ){
            AppActions.hideKeyboard(mActivity,v);
            return true;
        } else {
        	return false;
        }
	}
}
