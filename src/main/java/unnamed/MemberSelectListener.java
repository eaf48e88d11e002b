/*
 * Switches the day log to another family member.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.solrolix.medicalog.DayLog;
import com.solrolix.medicalog.extra.FamilyMember;

public class MemberSelectListener implements FamilyMemberListener
{
	final DayLog dayLog;
	final ViewPager pager;
	
	public MemberSelectListener(final DayLog dayLog, final ViewPager contentPanes)
	{
		this.dayLog = dayLog;
		this.pager = contentPanes;
	}
	
	@Override
	public void onMemberSelected(final FamilyMember familyMember)
	{
		// Selecting the member already shown does nothing. Otherwise the shared owner id changes
		// and the pager adapter is told its data changed, so DayPagerAdapter rebuilds its day
		// pages for the new owner.
		if (DayLog.getOwnerAndDate(this.dayLog).currentOwnerId != familyMember.getId())
		{
			DayLog.getOwnerAndDate(this.dayLog).currentOwnerId = familyMember.getId();
			
			this.pager.getAdapter().notifyDataSetChanged();
		}
	}
}
