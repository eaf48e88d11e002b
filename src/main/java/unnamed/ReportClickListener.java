package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ArrayAdapter;

import com.solrolix.medicalog.billing.PurchaseDatabase;

/**
 * Acts on a click in the report picker. A locked report, meaning one that is neither free nor
 * covered by a purchase, opens the upgrade dialog; any other report is started by its class name.
 */
final class ReportClickListener implements DialogInterface.OnClickListener {
	final ArrayAdapter<ResolveInfo> mAdapter;
	final Activity mActivity;
	
	ReportClickListener(ArrayAdapter<ResolveInfo> adapter,Activity activity) {
		mAdapter = adapter;
		mActivity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ResolveInfo resolveInfo = mAdapter.getItem(which);
		
		if (!resolveInfo.filter.hasCategory("com.solrolix.medicalog.free") &&
			!PurchaseDatabase.getInstance(mActivity).isAllowed(PurchaseDatabase.FEATURE.ALL_REPORTS)) {
			AppActions.showUpgradeDialog(mActivity,PurchaseDatabase.FEATURE.ALL_REPORTS);
			return;
		}
		
		String className = resolveInfo.activityInfo.name;
		try {
			// The activity is loaded with Class.forName in this app's class loader; if the name
			// does not resolve, the click silently does nothing.
			mActivity.startActivity(new Intent(mActivity,Class.forName(className)));
		} catch (ClassNotFoundException e) {
		}
	}
}
