/*
 * A Runnable posted to a HealthBarView. It waits until the view has a width, then sets the width
 * of the inner bar view to match the share of sick days.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.HealthBarView;

/**
 * Sizes the health bar once the view is laid out: the bar takes the share of the view's width
 * that the sick days take of the period, e.g. 3 sick days in 30 fill a tenth.
 */
public class BarPostRunnable implements Runnable {

    final HealthBarView healthBar;
    final int sickDays;
    final int periodDays;

    public BarPostRunnable(HealthBarView healthBar, int sickDays, int periodDays) {
        this.healthBar = healthBar;
        this.sickDays = sickDays;
        this.periodDays = periodDays;
    }

    @Override
    public void run() {
        // Posted before the new page was laid out: tries again after its layout.
        if (healthBar.getWidth() == 0 && healthBar.isLayoutRequested()) {
            healthBar.post(this);
            return;
        }
        View bar = healthBar.findViewById(R.id.bar);
        // More sick days than the period has fill the whole width; for example, 40 of 30 counts as
        // 30.
        int days = Math.min(sickDays, periodDays);
        // Integer division rounds down: a 300-pixel view with 3 of 30 days gives 30 pixels, and a
        // period of 0 days gives 0.
        int width = periodDays > 0 ? healthBar.getWidth() * days / periodDays : 0;
        // A sick day keeps at least a sliver of the bar visible.
        if (days > 0 && width < 4) {
            width = 4;
        }
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        params.width = width;
        // The width is written back through setLayoutParams, so the bar is laid out again at the
        // new width.
        bar.setLayoutParams(params);
    }
}
