/*
 * Holds the Data keys, each turned into a key string by adding the app's package name in front.
 * For package a.b, OWNER_AND_DATE.getKey gives "a.b.DayLogData", and the stored name can differ
 * from the constant's name.
 */
package com.solrolix.medicalog.extra;

import android.content.Context;

public final class Const {

	public enum Data {
		FAMILY_MEMBER("FamilyMember"),
		FAMILY_MEMBER_ID("FamilyMemberId"),
		ALL_FAMILY_MEMBERS("AllFamilyMembers"),
		OWNER_AND_DATE("DayLogData"),
		REPORTED_ITEMS("ReportedItems"),
		DATE_IN_MILLIS("DateInMillis"),
		VISIBLE_MONTH_DATE("VisibleMonth"),
		IS_EDIT_MODE("IsEditMode"),
		TO_DATE_IN_MILLIS("ToDateInMillis"),
		NEW_ITEMS("NEW_ITEMS"),
		IMAGE_CHANGED("IMAGE_CHANGED");
		
		private String name;
		Data(String name) {
			this.name = name;
		}
		public String getKey(Context ctx) {
			return ctx.getPackageName() + "." + name;
		}
	}
}
