/*
 * Orders tree-dialog items by name through Item.compareByName; EditorActionListener uses it to
 * re-sort the symptom list after adding a symptom.
 */
package unnamed;

import com.solrolix.medicalog.extra.Item;

import java.util.Comparator;

class ItemComparator implements Comparator {
	final EditorActionListener parent;

	ItemComparator(EditorActionListener parent) {
		this.parent = parent;
	}

	public int compare(Object first, Object second) {
		return compareItems((Item) first, (Item) second);
	}

	public int compareItems(Item first, Item second) {
		return first.compareByName(second);
	}
}
