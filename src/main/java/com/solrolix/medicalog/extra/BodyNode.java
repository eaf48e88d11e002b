/*
 * Reads the buttonTag attribute from the current parser element after the Node constructor has
 * run, and reports through Logger.fail when the node has no drawable name.
 */
package com.solrolix.medicalog.extra;

import org.xmlpull.v1.XmlPullParser;

import unnamed.Logger;

public class BodyNode extends Node {

	private static final long serialVersionUID = 1049428740208488971L;
	private String buttonTag;
	
	public BodyNode(XmlPullParser xpp, Node parent) {
		super(xpp, parent);
		buttonTag = xpp.getAttributeValue(null, "buttonTag");
		if (getDrawableName() == null || getDrawableName().length() == 0) {
			Logger.fail("BodyRoot " + toString() + " missing drawableName");
		}
	}

	public String getButtonTag() {
		return buttonTag;
	}

}
