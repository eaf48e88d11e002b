/*
 * An Item that keeps only the id of its parent Node, copied from the node given to either
 * constructor and null when no node is given, so the Node itself is looked up by id later.
 */
package com.solrolix.medicalog.extra;

import org.xmlpull.v1.XmlPullParser;

public abstract class HierarchyItem extends Item {

	private static final long serialVersionUID = -6284460764292569860L;

	private String parentId;

	public HierarchyItem(String id, Node parentNode) {
		super(id);
		if (parentNode == null) {
			this.parentId = null;
		} else {
			this.parentId = parentNode.getId();
		}
	}

	public HierarchyItem(XmlPullParser parser, Node parent) {
		super(parser);
		if (parent == null) {
			this.parentId = null;
		} else {
			this.parentId = parent.getId();
		}
	}

	/**
	 * A null parentId never matches, because each candidate's equals is called with it.
	 */
	public boolean hasParentIn(String[] ids) {
		boolean found = false;
		for (String id : ids) {
			if (id.equals(parentId)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public String getParentId() {
		return parentId;
	}

}
