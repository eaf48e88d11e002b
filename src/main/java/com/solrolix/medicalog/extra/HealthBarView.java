/*
 * Inflates health_bar_view and shows a labelled bar. setColor tints the bar and its title, while
 * setNumbers writes the item and day counts into the title and posts a BarPostRunnable on
 * barBackground for the width.
 */
package com.solrolix.medicalog.extra;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrolix.medicalog.R;

import unnamed.BarPostRunnable;

public class HealthBarView extends FrameLayout {

	public HealthBarView(Context context) {
		super(context);
		addView(inflate(context, R.layout.health_bar_view, null));
	}

	public HealthBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(inflate(context, R.layout.health_bar_view, null));
	}

	public void setColor(int color) {
		View bar = findViewById(R.id.bar);
		TextView barTitle = (TextView) findViewById(R.id.barTitle);
		// The MULTIPLY filter on the background drawable tints the bar while keeping its shape and
		// shading.
		bar.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		barTitle.setTextColor(color);
	}

	public void setNumbers(int numberOfSicknessItems, int durationInDays, final int barWidth, final View barBackground) {
		TextView barText = (TextView) findViewById(R.id.barTitle);
		// Each count both selects the plural form and is passed as its format argument; the two
		// resulting phrases then fill barDuration.
		String durationString = getResources().getQuantityString(R.plurals.barDays, durationInDays, durationInDays);
		String times = getResources().getQuantityString(R.plurals.barTimes, numberOfSicknessItems, numberOfSicknessItems);
		barText.setText(getResources().getString(R.string.barDuration, times, durationString));
		
		// Posting to barBackground's queue makes the runnable run later on the UI thread, not
		// during this call.
		barBackground.post(new BarPostRunnable(this, durationInDays, barWidth));
	}

}
