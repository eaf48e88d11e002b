/*
 * Click handler for the header's home button; it starts Home from whatever screen shows the
 * header.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solrolix.medicalog.Home;
import com.solrolix.medicalog.extra.HeaderView;

/**
 * The header's home button: returns to the home screen, closing the screens above it.
 */
public class HomeClickListener implements View.OnClickListener {

    final HeaderView header;

    public HomeClickListener(HeaderView header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        // The header's context is the activity that shows it.
        Context context = header.getContext();
        Intent intent = new Intent(context, Home.class);
        // With CLEAR_TOP, when Home is already in the task, the screens above it are closed
        // instead of a new Home being stacked on them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
