/*
 * Closes the billing activity when its view is clicked, and does nothing else.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.Billing;

public class BillingFinishListener implements View.OnClickListener
{
	final Billing billing;
	
	public BillingFinishListener(final Billing billing)
	{
		this.billing = billing;
	}
	
	@Override
	public void onClick(final View v)
	{
		this.billing.finish();
	}
}
