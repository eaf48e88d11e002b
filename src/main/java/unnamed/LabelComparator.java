/*
 * Orders resolved report activities by their label string resource, using String.compareTo, which
 * is case-sensitive and ignores the locale's collation rules.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

final class LabelComparator implements Comparator<ResolveInfo> {
	final Activity mActivity;
	
	LabelComparator(Activity activity) {
		mActivity = activity;
	}

	public int compareLabels(ResolveInfo r1, ResolveInfo r2) {
		String title1 =mActivity.getString(r1.activityInfo.labelRes);
		String title2 =mActivity.getString(r2.activityInfo.labelRes);
		
		return title1.compareTo(title2);
	}

	@Override
	public int compare(ResolveInfo object1, ResolveInfo object2) {
		return compareLabels(object1, object2);
	}
}
