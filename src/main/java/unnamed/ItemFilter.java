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
        if (adapter.originalItems == null) synchronized (((FilterableArrayAdapter) adapter).lock) {
            adapter.originalItems = new ArrayList(((FilterableArrayAdapter) adapter).items);
        }

        if (filterText == null || filterText.length() == 0) {
            synchronized (((FilterableArrayAdapter) adapter).lock) {
                ArrayList temp = new ArrayList(adapter.originalItems);
                filterResults.values = temp;
                filterResults.count = temp.size();
            }
        } else {
            String query = filterText.toString().toLowerCase(Locale.getDefault());

            ArrayList oitems = adapter.originalItems;
            int count = oitems.size();
            ArrayList retval = new ArrayList(count);

            for (int i = 0; i < count; i++) {
                Object value = oitems.get(i);

                if (value instanceof Matchable) {
                    Matchable matchable = (Matchable) value;
                    try {
                        if (matchable.matches(filterText, adapter.context)) retval.add(value);
                    }
                    catch (Throwable e) {
                        Logger.logError("Filtering failed due to exception in Filterable", e);
                    }
                }
                else {
                    String valueStr =  value.toString().toLowerCase(Locale.getDefault());

                    if (valueStr.startsWith(query)) retval.add(value);
                    else {
                        String[] words = valueStr.split(" ");
                        for (String word : words) {
                            if (word.startsWith(query)) {
                                retval.add(value);
                                break;
                            }
                        }
                    }
                }
            }
            filterResults.values = retval;
            filterResults.count = retval.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence prefix, FilterResults results) {
        ((FilterableArrayAdapter) adapter).items = (List) results.values;
        if (results.count > 0) adapter.notifyDataSetChanged();
        else adapter.notifyDataSetInvalidated();
    }

}
