/*
 * Toggles the extra-info section of the member edit screen, with the button's tag holding the
 * state: null means closed and any value means open. Opening logs an analytics event, swaps the
 * icon to the close one, shows the section and posts ScrollToMoreInfoTask. Closing clears the tag,
 * swaps back to the open icon and hides the section with GONE, so it takes no space.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrolix.medicalog.EditFamilyMember;
import com.solrolix.medicalog.R;

public class MoreInfoClickListener implements View.OnClickListener {

    final EditFamilyMember member;
    final Button button;
    final ViewGroup infoGroup;

    public MoreInfoClickListener(EditFamilyMember member, Button button, ViewGroup infoGroup) {
        this.member = member;
        this.button = button;
        this.infoGroup = infoGroup;
    }

    @Override
    public void onClick(View view) {
        if (button.getTag() == null) {
            AnalyticsTracker.getInstance().trackEvent("EditFamilyMember", "MoreInfoClick", "", 0);
            button.setTag("clicked");
            Drawable openClosedIcon = member.getResources().getDrawable(R.drawable.additional_info_close);
            // setCompoundDrawables requires the drawable's bounds to be set already, so they are
            // set to its intrinsic size; otherwise the icon would not be drawn.
            openClosedIcon.setBounds(0, 0, openClosedIcon.getIntrinsicWidth(), openClosedIcon.getIntrinsicHeight());
            button.setCompoundDrawables(openClosedIcon, null, null, null);
            infoGroup.setVisibility(View.VISIBLE);

            // scroll to the extra info once the scroll view has handled the
            // visibility change
            member.findViewById(R.id.scrollView).post(new ScrollToMoreInfoTask(this));
        }
        else {
            button.setTag(null);
            Drawable openClosedIcon = member.getResources().getDrawable(R.drawable.additional_info_open);
            openClosedIcon.setBounds(0, 0, openClosedIcon.getIntrinsicWidth(), openClosedIcon.getIntrinsicHeight());
            button.setCompoundDrawables(openClosedIcon, null, null, null);
            infoGroup.setVisibility(View.GONE);
        }
    }

}
