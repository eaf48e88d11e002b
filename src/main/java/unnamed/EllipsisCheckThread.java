/*
 * Posted to a name TextView's message queue, so run executes on the UI thread after layout. It
 * shows the help button only when the first line's text has been ellipsized.
 */
package unnamed;

import android.app.Activity;
import android.text.Layout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrolix.medicalog.extra.Item;

final class EllipsisCheckThread extends Thread {
	final TextView mTextView;
	final Item mItem;
	final Activity mParent;
	final ImageButton mHelpButton;
	
	EllipsisCheckThread(TextView textView, Item item, Activity parent, ImageButton helpButton) {
		mTextView = textView;
		mItem = item;
		mParent = parent;
		mHelpButton = helpButton;
	}
	
	@Override
	public void run() {
		Layout textViewLayout = mTextView.getLayout();
		if (textViewLayout != null && textViewLayout.getEllipsisCount(0) > 0)
			AppActions.showHelpButton(mItem,mParent,mHelpButton);
	}
}
