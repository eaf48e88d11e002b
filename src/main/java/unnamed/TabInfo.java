/*
 * Holds a tab's tag, fragment class and extras, all fixed at construction, plus a fragment slot
 * filled in later. All access goes through static methods that take the instance, and setFragment
 * returns its argument so the call can be used inline.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Maintains extrinsic info of a tab's construct
 */
public final class TabInfo {
    private Fragment fragment;
    private Class fragmentClass;
    private String tag;

	private Bundle extras;

	public TabInfo(String tag, Class fragmentClass, Bundle extras) {
		this.tag = tag;
		this.fragmentClass = fragmentClass;
		this.extras = extras;
	}

	public static Fragment getFragment(TabInfo ti) {
		return ti.fragment;
	}
	
	public static Fragment setFragment(TabInfo ti,Fragment fragment) {
		ti.fragment  = fragment;
		return fragment;
	}
	
	public static String getTag(TabInfo ti) {
		return ti.tag;
	}
	
	public static Class getFragmentClass(TabInfo ti) {
		return ti.fragmentClass;
	}
	public static Bundle getExtras(TabInfo ti) {
		return ti.extras;
	}
}
