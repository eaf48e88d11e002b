/*
 * Filter for FilterableArrayAdapter: performFiltering runs on the Filter's worker thread and
 * builds the matching subset of the adapter's full list, and publishResults on the UI thread makes
 * that subset the adapter's displayed list.
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class ItemFilter extends Filter {

    final FilterableArrayAdapter adapter;

    ItemFilter(FilterableArrayAdapter filterableArrayAdapter) {
        adapter = filterableArrayAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence filterText) {
        FilterResults filterResults = new FilterResults();
        // The first run snapshots the displayed list as the full list, so later runs and the
        // adapter's mutators work from it.
        if (adapter.originalItems == null) synchronized (adapter.lock) {
            adapter.originalItems = new ArrayList(adapter.items);
        }

        // An empty or null query returns a copy of every item.
        if (filterText == null || filterText.length() == 0) {
            synchronized (adapter.lock) {
                ArrayList allItems = new ArrayList(adapter.originalItems);
                filterResults.values = allItems;
                filterResults.count = allItems.size();
            }
        } else {
            // Lower-cased with the default locale, matching how each item's text is lower-cased
            // below.
            String query = filterText.toString().toLowerCase(Locale.getDefault());

            ArrayList originalItems = adapter.originalItems;
            int count = originalItems.size();
            ArrayList matchedItems = new ArrayList(count);

            for (int i = 0; i < count; i++) {
                Object value = originalItems.get(i);

                if (value instanceof Matchable) {
                    Matchable matchable = (Matchable) value;
                    try {
                        // Matchable items get the raw, not lower-cased, text; an exception is
                        // logged and leaves the item out.
                        if (matchable.matches(filterText, adapter.context)) matchedItems.add(value);
                    }
                    catch (Throwable e) {
                        Logger.logError("Filtering failed due to exception in Filterable", e);
                    }
                }
                else {
                    String valueStr =  value.toString().toLowerCase(Locale.getDefault());

                    if (valueStr.startsWith(query)) matchedItems.add(value);
                    else {
                        // Example: query "sm" misses "john smith" as a whole but matches its word
                        // "smith".
                        String[] words = valueStr.split(" ");
                        for (String word : words) {
                            if (word.startsWith(query)) {
                                matchedItems.add(value);
                                break;
                            }
                        }
                    }
                }
            }
            filterResults.values = matchedItems;
            filterResults.count = matchedItems.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence prefix, FilterResults results) {
        adapter.items = (List) results.values;
        // No matches invalidates the data set instead of notifying a change.
        if (results.count > 0) adapter.notifyDataSetChanged();
        else adapter.notifyDataSetInvalidated();
    }

}
