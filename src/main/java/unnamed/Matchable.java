package unnamed;

import android.content.Context;

/**
 * An object that can be matched against filter constraint for ItemFilter of FilterableArrayAdapter
 */
public interface Matchable {
    /**
     * Checks whether this object matches given filter
     * @param constraint filter text
     * @param context context of the adapter
     * @return true if this object is included into filter results
     */
    boolean matches(CharSequence constraint, Context context);
}
