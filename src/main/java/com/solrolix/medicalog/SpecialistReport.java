/*
 * Shows specialist statistics for a date range on the shared treatment-stats screen: loadStats
 * passes the pair's start and end dates to the data store, and buildPage keeps the superclass
 * layout and only sets the title.
 */
package com.solrolix.medicalog;

import android.util.Pair;
import android.util.SparseArray;

import java.util.Date;

import unnamed.AppDataStore;
import unnamed.TreatmentStatsActivity;

public class SpecialistReport extends TreatmentStatsActivity {

	@Override
	protected SparseArray loadStats(Pair dateRange) {
		return AppDataStore.getInstance(this).getSpecialistStatsForDateRange((Date) dateRange.first, (Date) dateRange.second);
	}

	@Override
	protected void buildPage() {
		super.buildPage();
		setTitle(R.string.specialistReportTitle);
	}
}
