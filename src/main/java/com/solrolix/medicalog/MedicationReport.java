/*
 * Shows medication statistics for a date range on the shared treatment-stats screen. loadStats
 * passes the pair's start and end dates to the data store, and buildPage, after the default build,
 * fixes the view to yearly mode, hides the period chooser and sets the title.
 */
package com.solrolix.medicalog;

import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.solrolix.medicalog.extra.HeaderView;

import java.util.Date;

import unnamed.AppDataStore;
import unnamed.TreatmentStatsActivity;

public class MedicationReport extends TreatmentStatsActivity {

	@Override
	protected SparseArray loadStats(Pair dateRange) {
		return AppDataStore.getInstance(this).getMedicationStatsForDateRange((Date) dateRange.first, (Date) dateRange.second);
	}

	@Override
	protected void buildPage() {
		super.buildPage();
		showMode(HeaderView.TIME_FORMAT.YEAR);
		findViewById(R.id.periodsChooser).setVisibility(View.GONE);
		setTitle(R.string.medicationReportTitle);
	}
}
