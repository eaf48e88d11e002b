/*
 * Pairs a logged Item with an optional time of day; both ordering and equality take the time into
 * account.
 */
package com.solrolix.medicalog.extra;

import com.solrolix.util.TimeOfDay;

import java.io.Serializable;

public class ReportedItem implements Serializable, Comparable {
	private static final long serialVersionUID = -4997945834731725580L;
	
	public Item item;
	public TimeOfDay timeOfDay = null;
	
	public ReportedItem(Item item) {
		this.item = item;
	}
	
	public ReportedItem(Item item, TimeOfDay timeStamp) {
		this(item);
		this.timeOfDay = timeStamp;
	}
	
	
	/**
	 * Items without a time sort before timed ones, and equal or absent times fall back to name
	 * order: an untimed item comes before any timed one, and two items at the same time order by
	 * name.
	 */
	public int compareByTime(ReportedItem other) {
		if (timeOfDay != null && other.timeOfDay != null) {
			if (timeOfDay.equals(other.timeOfDay)) return item.compareByName(other.item);
			else return timeOfDay.compareWith(other.timeOfDay);
		} else if (timeOfDay == null && other.timeOfDay != null) return -1;
		else if (timeOfDay != null && other.timeOfDay == null) return 1;
		else return item.compareByName(other.item); // both null
	}
	
	
	public boolean hasTimeOfDay() {
		return timeOfDay != null;
	}

	@Override
	public int compareTo(Object another) {
		return compareByTime((ReportedItem) another);
	}
	
	
	@Override
	public boolean equals(Object obj) {
		boolean eq = false;
		if(obj instanceof ReportedItem) {
			ReportedItem other = (ReportedItem) obj;
			eq = item.equals(other.item);
			if (eq) eq = timeOfDay == null && other.timeOfDay == null ? true
					: ((timeOfDay != null && timeOfDay.equals(other.timeOfDay)) ? true : false);
		}
		
		return eq;
	}
	
	
	@Override
	public int hashCode() {
		int code = item.hashCode();
		return code + (timeOfDay == null ? 0 : timeOfDay.hashCode());
	}
	
	
	@Override
	public String toString() {
		return "[Item:" + item + (timeOfDay == null ? "" : " TimeOfDay:" + timeOfDay) + "]"; 
	}
}
