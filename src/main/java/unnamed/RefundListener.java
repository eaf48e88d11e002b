/*
 * Click handler for the billing screen's refund link. It records the tap in analytics and opens
 * the support mail.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.Billing;
import com.solrolix.medicalog.R;

public class RefundListener implements View.OnClickListener
{
	final Billing billing;
	
	public RefundListener(final Billing billing)
	{
		this.billing = billing;
	}
	
	@Override
	public void onClick(final View v)
	{
		// Logs the refund tap first, then opens the support mail; its full diagnostics list the
		// purchases a refund is asked for.
		AnalyticsTracker.getInstance().trackEvent("Billing", "AskRefund", "", 0);
		
		// Unlike DialogRetryListener, it leaves the billing screen open.
		AppActions.sendFeedbackEmail(this.billing, R.string.billingContactUsMailTitle, true);
	}
}
