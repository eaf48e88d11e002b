/*
 * An in-memory registry of treatments, diseases, symptoms and their tree nodes, keyed by id, with
 * user-created items added on top of the system ones. The constructor takes prebuilt maps and
 * registers each user item into its type map and, for symptoms and treatments, into its parent
 * node; addUserItem and removeUserItem keep those structures in step. Types are chosen by the
 * class-name letter from Item.getTypeChar. Only the user item list is persisted, to a private
 * file, either directly through save or by a saver run on a new thread from saveAsync.
 */
package com.solrolix.medicalog.extra;

import android.content.Context;

import com.solrolix.medicalog.R;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ItemStorageSaver;
import unnamed.Logger;

public class ItemStorage implements Serializable {

	private static final long serialVersionUID = -5771729690932879707L;
	private Map treatmentNodes;
	private Map treatments;
	private Map diseases;
	private Map bodyNodes;
	private Map xmlSymptomNodes;
	private Map symptoms;
	private List additionalInfos;
	private List userItems;
	/**
	 * Maps the type letter plus id (e.g. "T42") to a drawable resource id and is filled by
	 * getDrawableId.
	 */
	private Map typedItemIdToDrawableId;
	private Locale locale;

	/**
	 * Sorts a copy with Item.compareTo, which compares names ignoring case, and leaves the map
	 * unchanged.
	 */
	private List sortedList(Collection items) {
		List result = new ArrayList(items);
		Collections.sort(result);
		return result;
	}

	public static void save(ItemStorage itemStorage, Context context) {
		itemStorage.saveToFile(context);
	}
	
	/**
	 * Shares its lock with addUserItem and removeUserItem, so the list cannot change while it is
	 * being written. Each call overwrites UserItemsFile, and any exception is logged, not thrown.
	 */
	private synchronized void saveToFile(Context context) {
		try {
			FileOutputStream fos = context.getApplicationContext().openFileOutput("UserItemsFile", Context.MODE_PRIVATE);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(this.userItems);
			out.close();
			bos.close();
			fos.close();
		} catch (Exception e) { Logger.logError("saveItemStorage - Exception saving data", e); }
	}

	public ItemStorage(Map treatments,
					   Map treatmentNodes,
					   Map diseases,
					   Map symptoms,
					   Map xmlSymptomNodes,
					   Map bodyNodes,
					   List userItems,
					   List additionalInfos, Locale locale) {
		this.treatments = treatments;
		this.treatmentNodes = treatmentNodes;
		this.diseases = diseases;
		this.bodyNodes = bodyNodes;
		this.xmlSymptomNodes = xmlSymptomNodes;
		this.symptoms = symptoms;
		this.userItems = userItems;
		this.typedItemIdToDrawableId = new HashMap();
		this.additionalInfos = additionalInfos;
		this.locale = locale;
		// register checks for the general body and treatment nodes, so both must already be
		// present in the given maps.
		for (Object item : userItems) {
			register((Item)item);
		}
	}

	/**
	 * Symptoms and treatments go into their type map and into their parent node's item list, and a
	 * symptom's parent path is updated first. Diseases only go into their map.
	 */
	private void register(Item item) {
		if (bodyNodes.get(Node.GENERAL_NODE_ID) == null) { Logger.fail("missing BodyNode with id " + Node.GENERAL_NODE_ID); }
		if (treatmentNodes.get(Node.GENERAL_NODE_ID) == null) { Logger.fail("missing TreatmentNode with id " + Node.GENERAL_NODE_ID); }
		Item castItem;
		Node parent;
		switch (item.getTypeChar()) {
			case 'S':
				castItem = (Symptom)item;
				parent = findParentNode((Symptom)castItem);
				((Symptom)castItem).updateParentPath(parent);
				symptoms.put(item.getId(), castItem);
				parent.addItem((HierarchyItem)item);
				break;
			case 'T':
				castItem = (Treatment)item;
				treatments.put(item.getId(), castItem);
				parent = findParentNode((HierarchyItem)item);
				parent.addItem((HierarchyItem)item);
				break;
			case 'D':
				castItem = (Disease)item;
				diseases.put(item.getId(), castItem);
				break;
			default: Logger.fail("User info contains wrong class type");
		}
	}

	/**
	 * For an unknown id this returns a new, unregistered item: a treatment or symptom placed under
	 * the general node, or a disease. 'I' always gives a new Info, and any other letter yields
	 * null.
	 */
	protected Item findItem(String id, char typeChar) {
		Item result = null;
		switch(typeChar) {
			case 'T':
				result = (Item)treatments.get(id);
				if (result == null) { result = new Treatment(id, (Node)treatmentNodes.get(Node.GENERAL_NODE_ID)); }
				break;
			case 'D':
				result = (Item)diseases.get(id);
				if (result == null) { result = new Disease(id); }
				break;
			case 'S':
				result = (Item)symptoms.get(id);
				if (result == null) { result = new Symptom(id, (Node)bodyNodes.get(Node.GENERAL_NODE_ID)); }
				break;
			case 'I': result = new Info(id); break;
		}
		return result;
	}
	
	/**
	 * For symptoms and nodes it looks in the XML symptom nodes, then in the body nodes, then falls
	 * back to the general body node. Treatments fall back to the general treatment node. It
	 * returns null for a null item, a null parent id or any other type letter.
	 */
	public Node findParentNode(HierarchyItem item) {
		Node parent = null;
		if (item != null) {
			String parentId = item.getParentId();
			if (parentId != null) {
				switch (item.getTypeChar()) {
					case 'S':
					case 'N':
						parent = (Node)xmlSymptomNodes.get(parentId);
						if (parent == null) {
							parent = (Node)bodyNodes.get(parentId);
							if (parent == null) { 
								parent = (Node)bodyNodes.get(Node.GENERAL_NODE_ID); 
								Logger.logInfo("found symptom with missing parent" + item);
							}
						}
						break;
					case 'T':
						parent = (Node)treatmentNodes.get(parentId);
						if (parent == null) { 
							parent = (Node)treatmentNodes.get(Node.GENERAL_NODE_ID);
							Logger.logInfo("found treatment with missing parent" + item); 
						}
						break;
				}
			}
		}
		return parent;
	}

	/**
	 * Info items always get the note icon and are not cached. Otherwise a drawable name is
	 * resolved through Resources.getIdentifier. A hierarchy item without a name recurses to its
	 * parent node, so a symptom with no icon shows its body node's icon.
	 */
	protected Integer getDrawableId(Item item, Context context) {
		Integer drawableId = null;
		String drawableName = null;
		String id = item.getId();
		char typeChar = item.getTypeChar();
		String key = typeChar + id;
		if (typeChar == 'I') {
			return R.drawable.icon_note;
		}
		drawableId = (Integer) typedItemIdToDrawableId.get(key);
		if (drawableId == null) {
			drawableName = item.getDrawableName();
			if (drawableName != null) {
				drawableId = context.getResources().getIdentifier(
						drawableName,
						"drawable",
						context.getPackageName());
			} else if (item instanceof HierarchyItem) {
						Node parent = findParentNode((HierarchyItem) item);
						if (parent == null) {
							Logger.fail("item is missing a drawable and has no parent. id:" + id + " type:" + typeChar);
						}
						drawableId = getDrawableId(parent, context);
			} else {
				Logger.fail("item is missing a drawable. id:" + id + " type:" + typeChar);
			}
			// Resources.getIdentifier returns 0 when no drawable has that name.
			if (drawableId == 0) {
				Logger.fail("invalid drawable name (" + drawableName + ") found for id:" + id + " type:" + typeChar);
			}
			// The result is cached under the item's own key even when it came from the parent, so
			// later calls skip the walk up the tree.
			typedItemIdToDrawableId.put(key, drawableId);
		}
		return drawableId;
	}

	protected Integer getDrawableIdFor(String id, char typeChar, Context context) {
		Item item = findItem(id, typeChar);
		return getDrawableId(item, context);
	}

	public List getAdditionalInfos() {
		return additionalInfos;
	}

	/**
	 * Does nothing when there are no user items. Otherwise the save runs on a new thread, not on
	 * the caller's.
	 */
	public void saveAsync(Context context) {
		if (userItems != null && !userItems.isEmpty()) {
			Runnable saver = new ItemStorageSaver(this, context);
			new Thread(saver).start();
		}
	}

	/**
	 * Duplicates are found with Item.equals, meaning the same class and id. For an item that is
	 * already present it changes nothing and returns false.
	 */
	public synchronized boolean addUserItem(Item item) {
		boolean result = false;
		if (!userItems.contains(item)) {
			userItems.add(item);
			register(item);
			result = true;
		}
		return result;
	}

	/**
	 * Compares only the language part, so en_US and en_GB count as the same.
	 */
	public boolean isSameLanguage(Locale other) {
		return (locale.getLanguage().equals(other.getLanguage()));
	}

	/**
	 * Returns a new, unsorted list, so changing it does not affect the map.
	 */
	public List getBodyNodes() {
		return new ArrayList(bodyNodes.values());
	}

	/**
	 * Acts only when the item was in the user list, removing it from its parent node and from its
	 * own type map. Items not in the user list are ignored.
	 */
	public synchronized void removeUserItem(Item item) {
		if (item.isSystem()) {
			Logger.fail("can't remove system item");
		}
		if (userItems.remove(item)) {
			String id = item.getId();
			if (item instanceof HierarchyItem) {
				HierarchyItem hierarchyItem = (HierarchyItem)item;
				Node parent = findParentNode(hierarchyItem);
				parent.removeItem(hierarchyItem);
			}
			// Only the item's own type map: another type may hold an item with the same id.
			if (item instanceof Symptom) symptoms.remove(id);
			if (item instanceof Treatment) treatments.remove(id);
			if (item instanceof Disease) diseases.remove(id);
		}
	}

	public List getSortedTreatmentNodes() {
		List result = new ArrayList(treatmentNodes.values());
		Collections.sort(result);
		return result;
	}

	public List getSortedSymptoms() {
		return sortedList(symptoms.values());
	}

	public List getSortedDiseases() {
		return sortedList(diseases.values());
	}
}
