/*
 * A plain Item with no parent, built from a name or from an XML element; its drawable name is the
 * inherited value returned unchanged.
 */
package com.solrolix.medicalog.extra;

import org.xmlpull.v1.XmlPullParser;

public class Info extends Item {

	private static final long serialVersionUID = -2420280954862715498L;

	public Info(String name) {
		super(name);
	}

	public Info(XmlPullParser parser) {
		super(parser);
	}

	@Override
	protected String getDrawableName() {
		return super.getDrawableName() == null ? null: super.getDrawableName();
	}
}
