/*
 * Scrolls the edit screen so the top of the extra-info group sits 20 pixels below the top of the
 * scroll view, keeping the current horizontal scroll. It runs as a posted task, after the group
 * has been made visible.
 */
package unnamed;

import android.view.View;
import android.widget.ScrollView;

import com.solrolix.medicalog.R;

class ScrollToMoreInfoTask implements Runnable {

    final MoreInfoClickListener parent;

    ScrollToMoreInfoTask(MoreInfoClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ScrollView scrollView = (ScrollView) parent.member.findViewById(R.id.scrollView);
        View moreInfoGroup = parent.member.findViewById(R.id.moreInfo);
        int top = moreInfoGroup.getTop() - 20;
        scrollView.scrollTo(scrollView.getScrollX(), top);
    }
}
