/*
 * Switches the calendar to another family member when one is picked, and re-selecting the current
 * member does nothing. A new member updates the calendar's member id and makes the pager adapter
 * rebuild its pages. It also recolors the day grid and the day-name row with the member's color.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.solrolix.medicalog.LogCalendar;
import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.FamilyMember;

public class MemberSelectedListener implements FamilyMemberListener {

    final LogCalendar calendar;
    final ViewPager pager;

    public MemberSelectedListener(LogCalendar calendar, ViewPager pager) {
        this.calendar = calendar;
        this.pager = pager;
    }

    @Override
    public void onMemberSelected(FamilyMember member) {
        if (LogCalendar.getMemberId(calendar) != member.getId()) {
            LogCalendar.setMemberId(calendar, member.getId());
            pager.getAdapter().notifyDataSetChanged();
            // change color
            calendar.findViewById(R.id.dayGridPager).setBackgroundColor(member.getColor());
            calendar.findViewById(R.id.dayNamesContainer).setBackgroundColor(member.getColor());
        }
    }
}
