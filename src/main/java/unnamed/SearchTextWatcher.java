/*
 * TextWatcher that forwards each change of the search text to the adapter's filter.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.solrolix.medicalog.DayReport;

/**
 * Filters the list as the search text changes; an empty text shows the whole list again.
 */
public class SearchTextWatcher implements TextWatcher {

    final DayReport report;
    /**
     * The adapter whose Filter narrows the list.
     */
    final FilterableArrayAdapter adapter;

    public SearchTextWatcher(DayReport report, FilterableArrayAdapter adapter) {
        this.report = report;
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filter.filter works asynchronously; each change sends the whole current text, not just
        // the edit.
        adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) { }

}
