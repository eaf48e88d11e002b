/*
 * Supplies AsyncUpdatedCache with one day's reports at a time. loadDay reads the day from
 * AppDataStore off the UI thread and sorts each owner's list. refreshAround runs on the UI thread
 * once that value is stored, and asks DayLog to redraw the day and its two neighbours.
 */
package com.solrolix.medicalog;

import android.util.SparseArray;

import com.solrolix.medicalog.extra.ReportedItem;
import com.solrolix.util.AsyncUpdatedCache;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.AppDataStore;
import unnamed.DateHelper;

/**
 * Per-day cache. Each value maps owner id to that owner's reports for the day.
 */
public class DayToLogCache extends AsyncUpdatedCache<Date, SparseArray<List<ReportedItem>>> {
    private static final long serialVersionUID = 424157922233870970L;

    /**
     * Serves both as the context that opens AppDataStore and as the screen the DayLog redraw calls
     * act on.
     */
    final DayLog dayLog;

    DayToLogCache(DayLog dayLog) {
	this.dayLog = dayLog;
    }

    @Override
    protected SparseArray<List<ReportedItem>> loadDay(Date day) {
	AppDataStore db = AppDataStore.getInstance(dayLog);
	SparseArray<List<ReportedItem>> result = db.getReportsForDate(day);
	// Each SparseArray entry is one owner's list; an empty result skips the loop and is returned
	// as it is.
	for (int i = 0; i < result.size(); i++) {
	    List<ReportedItem> items = result.valueAt(i);
	    // Sorts in place by natural order, so pages list items in that order.
	    Collections.sort(items);
	}

	return result;
    }

    @Override
    protected void refreshAround(Date day, SparseArray<List<ReportedItem>> dayContent) {
	// Next day is redrawn too, because its copy button depends on this day's data.
	if(DayLog.getOwnerAndDate(dayLog) == null)
	    return;
	// Reached only when getOwnerAndDate gave non-null. For 10 March the three calls redraw 10, 11
	// and 9 March, in that order.
	DayLog.updateDay(dayLog, day);
	DayLog.updateDay(dayLog, DateHelper.plusField(day, Calendar.DATE, 1));
	DayLog.updateDay(dayLog, DateHelper.plusField(day, Calendar.DATE, -1));
    }
}
