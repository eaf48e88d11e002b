/*
 * BaseAdapter over a list of objects, each rendered as text in one TextView, that supports prefix
 * filtering through ItemFilter. Two lists are kept: items is what the view shows, and
 * originalItems is the full set, created by the filter on its first run. Until then add, insert,
 * remove and clear change items directly; afterwards they change originalItems under lock, and the
 * shown list only changes when a filter run publishes new results.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter that filters its items by objects' string presentation (toString):
 * an item matches if the whole string or any of its space separated words
 * starts with the filter text. Items implementing Matchable decide themselves.
 */
public class FilterableArrayAdapter extends BaseAdapter implements Filterable {

    private int itemLayoutRes;
    private int dropDownLayoutRes;

    private ItemFilter filter;
    private LayoutInflater inflater;
    /**
     * The list currently displayed; ItemFilter replaces it with each published result.
     */
    List items;
    Context context;

    /**
     * Null until the first filtering; once set, the mutators change this full list instead of
     * items.
     */
    ArrayList originalItems;

    /**
     * Guards originalItems between UI-thread mutators and the filter's worker-thread copies.
     */
    final Object lock = new Object();

    private int fieldId = 0;
    private boolean notifyOnChange = true;

    /**
     * Constructor
     * @param ctx                   Context
     * @param txtViewResourceId     field Layout
     * @param textFieldId           id of the TextView inside the layout, 0 if the layout is the TextView
     */
    public FilterableArrayAdapter(Context ctx, int txtViewResourceId, int textFieldId) {
        init(ctx, txtViewResourceId, textFieldId, new ArrayList());
    }

    /**
     * Shared by getView and getDropDownView; reuses the recycled view when given, otherwise
     * inflates the layout without attaching it to the parent.
     */
    private View createView(int position, View view, ViewGroup viewGroup, int layout) {

        View itemView = view;

        if (itemView == null) itemView = this.inflater.inflate(layout, viewGroup, false);

        TextView text = null;
        try {
            // If no custom field is assigned, assume the whole resource is a
            // TextView
            if (this.fieldId == 0) text = (TextView) itemView;
            else text = (TextView) itemView.findViewById(this.fieldId);
        } catch (ClassCastException ex) {
            // A layout or field that is not a TextView is turned into an IllegalStateException
            // carrying the cast error.
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", ex);
        }

        Object item = getItem(position);
        // CharSequence items are set directly so spanned styling survives; anything else shows its
        // toString.
        if (item instanceof CharSequence) {
            text.setText((CharSequence) item);
        } else {
            text.setText(item.toString());
        }

        return itemView;
    }

    /**
     * Item and drop-down views use the same layout.
     */
    private void init(Context ctx, int res, int textFieldId, List objects) {
        this.context = ctx;
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dropDownLayoutRes = res;
        this.itemLayoutRes = res;
        this.items = objects;
        this.fieldId = textFieldId;
    }

    /**
     * Removes all elements from this collection.
     */
    public void clear() {
        if (originalItems != null) {
            synchronized (lock) {
                originalItems.clear();
            }
        } else {
            items.clear();
        }

        if (notifyOnChange) notifyDataSetChanged();
    }

    /**
     * Appends the specified object to the end of the adapter asset
     * @param object The object to add at the end of the array.
     */
    public void add(Object object) {
        // After filtering has started, the new object lands in the full list only and appears once
        // the filter runs again.
        if (originalItems != null) {
            synchronized (lock) {
                originalItems.add(object);
                if (notifyOnChange) notifyDataSetChanged();
            }
        } else {
            items.add(object);
            if (notifyOnChange) notifyDataSetChanged();
        }
    }

    /**
     * Inserts the specified object at the specified index in the array.
     * @param object The object to insert into the collection. Can be null.
     * @param index  The index at which the object must be inserted.
     */
    public void insert(Object object, int index) {
        if (originalItems != null) {
            synchronized (lock) {
                originalItems.add(index, object);
                if (notifyOnChange) notifyDataSetChanged();
            }
        } else {
            items.add(index, object);
            if (notifyOnChange) notifyDataSetChanged();
        }
    }

    /**
     * Sort items with {@link Collections#sort(java.util.List, java.util.Comparator)}
     * @param comparator The comparator used to sort the objects contained in this
     *                   collection.
     */
    public void sort(Comparator comparator) {
        // Sorts only the displayed list, so an active filter's full list keeps its order.
        Collections.sort(items, comparator);
        if (notifyOnChange) notifyDataSetChanged();
    }

    /**
     * Removes the specified object from the collection.
     * @param object The object to remove.
     */
    public void remove(Object object) {
        if (originalItems != null) synchronized (lock) {
            originalItems.remove(object);
        } else items.remove(object);

        if (notifyOnChange) notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        return createView(position, view, viewGroup, this.dropDownLayoutRes);
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so every caller filters through the same ItemFilter.
        if (filter == null) filter = new ItemFilter(this);
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same id can name different items after a filter run.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        return createView(position, view, viewGroup, this.itemLayoutRes);
    }


    @Override
    public void notifyDataSetChanged() {
        // Sets notifyOnChange back to true after each notification, so the mutators keep
        // notifying.
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

}
