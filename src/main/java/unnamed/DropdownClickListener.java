/*
 * Lets a tap on the arrow act like a tap on the spinner itself.
 */
package unnamed;

import android.view.View;
import android.widget.Spinner;

import com.solrolix.medicalog.extra.HeaderView;

/**
 * The arrow beside the header's member spinner opens the spinner's list.
 */
public class DropdownClickListener implements View.OnClickListener {

    final HeaderView header;
    final Spinner spinner;

    public DropdownClickListener(HeaderView header, Spinner spinner) {
        this.header = header;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View v) {
        // performClick runs the spinner's own click handling, which opens its list.
        spinner.performClick();
    }
}
