/*
 * Ends one step of the rotating ad text. When the text view's animation finishes, it shows the
 * given text and then, after a 20-second delay, posts an AdRotateTask. That task asks Home to
 * animate the entry at index + 1 of the same array on the same view.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.TextView;

import com.solrolix.medicalog.Home;

public class AdAnimationListener implements Animation.AnimationListener {
    final Home home;
    final TextView textView;
    final String text;
    final String[] texts;
    final int index;

    public AdAnimationListener(Home home, TextView textView, String text, String[] texts, int index) {
        this.home = home;
        this.textView = textView;
        this.text = text;
        this.texts = texts;
        this.index = index;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        textView.setText(text);

        // wait some time then show the next text
        textView.postDelayed(new AdRotateTask(this), 20000);
    }

}
