/*
 * When the animation it listens to ends, sets the label's new text and slides the label back in
 * after 600 ms. The report activity supplies the context for the incoming animation.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solrolix.medicalog.DayReport;

public class LabelAnimationListener implements Animation.AnimationListener
{
	final DayReport	report;
	final TextView	label;
	final String	text;
	
	public LabelAnimationListener(final DayReport report, final TextView label, final String text)
	{
		this.report = report;
		this.label = label;
		this.text = text;
	}
	
	@Override
	public void onAnimationEnd(final Animation animation)
	{
		this.label.setText(this.text);

		Animation inAnimation = AnimationUtils.makeInAnimation(this.report, false);
		inAnimation.setStartOffset(600);
		this.label.startAnimation(inAnimation);
	}
	
	@Override
	public void onAnimationRepeat(final Animation animation)
	{
	}
	
	@Override
	public void onAnimationStart(final Animation animation)
	{
	}
}
