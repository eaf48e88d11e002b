package unnamed;

import com.solrolix.medicalog.extra.Item;

import java.util.Comparator;

/**
 * Sorts items by name, used after a new symptom is added to the tree list.
 */
class ItemComparator implements Comparator {
	final EditorActionListener parent;

	ItemComparator(EditorActionListener paramEditorActionListener) {
		parent = paramEditorActionListener;
	}

	public int compare(Object obj, Object obj1) {
		return compareItems((Item) obj, (Item) obj1);
	}

	public int compareItems(Item paramItem1, Item paramItem2) {
		return paramItem1.compareByName(paramItem2);
	}
}
