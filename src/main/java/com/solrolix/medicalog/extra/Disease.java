/*
 * An Item that falls back to the drawable "icon_disease" whenever the superclass reports no
 * drawable name.
 */
package com.solrolix.medicalog.extra;

import org.xmlpull.v1.XmlPullParser;

public class Disease extends Item {

	private static final long serialVersionUID = 2419144310755392784L;

	public Disease(String name) {
		super(name);
	}
	
	public Disease(XmlPullParser xpp) {
		super(xpp);
	}

	@Override
	protected String getDrawableName() {
		return super.getDrawableName() == null ? "icon_disease" : super.getDrawableName();
	}

}
