/*
 * Finishes reporting an item once the row animation started by ReportItemClickListener ends. It
 * uses that listener's report, adapter and search input.
 */
package unnamed;

import android.text.Editable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.ReportedItem;

class ItemAnimationEndListener implements Animation.AnimationListener
{
	final ReportItemClickListener	parent;
	final ReportedItem					reportedItem;
	final View						listItem;
	final Item						item;
	
	ItemAnimationEndListener(final ReportItemClickListener parent, final ReportedItem reportedItem, final View listItem, final Item item)
	{
		this.parent = parent;
		this.reportedItem = reportedItem;
		this.listItem = listItem;
		this.item = item;
	}
	
	@Override
	public void onAnimationEnd(final Animation animation)
	{
		DayReport.accessReportItem(this.parent.report, this.reportedItem);
		
		// A timed report keeps its row, which slides back in after 500 ms. An untimed report
		// removes the item from the adapter. If the search field holds text, that text is
		// re-applied as a filter so the visible list still matches it.
		if (this.reportedItem.hasTimeOfDay())
		{
			Animation inAnimation = AnimationUtils.makeInAnimation(this.parent.report, false);
			inAnimation.setStartOffset(500);
			this.listItem.startAnimation(inAnimation);
		}
		else
		{
			this.parent.adapter.remove(this.item);
			
			final Editable text = this.parent.input.getText();
			
			if ((text != null) && (text.length() > 0))
			{
				this.parent.adapter.getFilter().filter(text);
			}
		}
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
