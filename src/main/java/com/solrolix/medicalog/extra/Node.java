/*
 * A named node of an item hierarchy read from XML, holding child items and sub-nodes. Its path
 * joins ancestor names with " - ", so node B under A has the path "A - B".
 */
package com.solrolix.medicalog.extra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import unnamed.Logger;

public class Node extends HierarchyItem {
	private static final long serialVersionUID = -8784122979003072645L;
	
	public static String GENERAL_NODE_ID = "general";
	
	private List subNodes = new ArrayList();
	private List items = new ArrayList();
	private String path;
	
	
	public Node(XmlPullParser parser, Node parent) {
		super(parser, parent);
		if (getName() == null || getName().length() == 0) Logger.fail("Found node missing a name");
		String parentPath = parent != null ? parent.getPath() + " - " : "";
		path = parentPath + getName();
	}
	
	
	public void addItem(HierarchyItem item) {
		items.add(item);
	}
	
	public void addSubNode(Node node) {
		subNodes.add(node);
	}

	protected void removeItem(HierarchyItem item) {
		items.remove(item);
	}
	
	
	/**
	 * Sorts both child lists in place and returns a new list with the items first, then the
	 * sub-nodes.
	 */
	public List getSortedChildren() {
		Collections.sort(items);
		Collections.sort(subNodes);
		List all = new ArrayList(items);
		all.addAll(subNodes);
		return all;
	}
	
	
	public String getPath() {
		return path;
	}
	
}
