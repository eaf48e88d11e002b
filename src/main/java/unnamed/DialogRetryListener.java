/*
 * Click handler for the billing error dialogs. It hands the error to the support mail and closes
 * the billing screen.
 */
package unnamed;

import android.content.DialogInterface;

import com.solrolix.medicalog.Billing;

/**
 * Help-mail button of the billing error dialogs: sends a support mail about the error, with the
 * dialog's title as subject, then closes the billing screen.
 */
public class DialogRetryListener implements DialogInterface.OnClickListener
{
	final Billing	billing;
	/**
	 * String resource id of the dialog title, passed on to sendFeedbackEmail.
	 */
	final int		titleId;
	
	public DialogRetryListener(final Billing billing, final int titleId)
	{
		this.billing = billing;
		this.titleId = titleId;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		AppActions.sendFeedbackEmail(this.billing, this.titleId, true);
		// The billing screen closes right after the mail is started.
		this.billing.finish();
	}
}
