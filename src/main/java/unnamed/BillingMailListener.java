/*
 * Logs a Billing/SendUsMail analytics event, then opens a feedback email from the billing screen
 * using the contact-us title string.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.Billing;
import com.solrolix.medicalog.R;

public class BillingMailListener implements View.OnClickListener
{
	final Billing billing;
	
	public BillingMailListener(final Billing billing)
	{
		this.billing = billing;
	}
	
	@Override
	public void onClick(final View v)
	{
		AnalyticsTracker.getInstance().trackEvent("Billing", "SendUsMail", "", 0);
		
		AppActions.sendFeedbackEmail(this.billing, R.string.billingContactUsMailTitle, true);
	}
}
