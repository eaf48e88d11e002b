/*
 * Shows an info dialog with a fixed message when its view is clicked. After the dialog is shown,
 * web addresses in the message become links, and long ones are shortened on screen.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.solrolix.medicalog.R;

final class InfoDialogClickListener implements View.OnClickListener {
	
	final Activity mActivity;
	final String mMessage;
	
	InfoDialogClickListener(Activity activity, String message) {
		mActivity = activity;
		mMessage = message;
		
	}
	
    public void shortenLinks(TextView textView) {
        
        CharSequence text = textView.getText();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        
        // Search for all URL spans
        for (URLSpan span: builder.getSpans(0, builder.length(), URLSpan.class)) {
          int start = builder.getSpanStart(span);
          int end = builder.getSpanEnd(span);
          CharSequence url = builder.subSequence(start, end);
          if (url.length() > 55) {
              // The shortened form is always 55 characters: the first 42, then "...", then the
              // last 10. An 80-character address is cut to 55, while 55 characters or fewer are
              // left as they are.
              url = url.subSequence(0, 42) + "..." + url.subSequence(url.length() - 10, url.length());
          }
          builder.replace(start, end, url);
        }
        
        textView.setText(builder);
    }

	@Override
	public void onClick(View v) {
		AnalyticsTracker.getInstance().trackEvent("InfoClick","","",0);
		
		AlertDialog dialog = new AlertDialog.Builder(mActivity)
				   .setTitle(R.string.infoDialogTitle)
				   .setMessage(mMessage)
				   .setPositiveButton(R.string.infoDialogButton,AppActions.cancelListener)
				   .create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOwnerActivity(mActivity);
		dialog.show();
		
        // The message view exists only once show() has run, which is why linking happens after
        // show and not before.
        TextView messageText = (TextView)dialog.findViewById(android.R.id.message); 
        Linkify.addLinks(messageText, Linkify.WEB_URLS);
        
        shortenLinks(messageText);
    }
}
