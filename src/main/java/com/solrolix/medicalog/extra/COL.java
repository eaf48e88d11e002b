/*
 * Lists the DailyLog table's columns, each carrying the SQL type used when declaring it.
 */
package com.solrolix.medicalog.extra;

enum COL {
	TYPE("CHARACTER(1)"), 
	XML_ID("TEXT"), 
	DATE("DATE"), 
	MEMBER_ID("INTEGER"),
	TIME_STAMP("TEXT"),
	NOTE_TEXT("TEXT");
	private COL (String type) { this.type = type; }
	public String getType() { return type; }
	private String type;
}
