/*
 * Click handler for a dialog that lists family members. The index which selects from members, so
 * the list must follow the dialog's item order. It starts the DayLog activity with that member's
 * id and the stored day in milliseconds, using extra keys from Const.Data. Request code 0 means
 * the adapter's activity receives the result.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.solrolix.medicalog.DayLog;
import com.solrolix.medicalog.extra.Const;
import com.solrolix.medicalog.extra.FamilyMember;

import java.util.List;

class DayLogPickListener implements DialogInterface.OnClickListener {
    final List members;
    final long dateInMillis;
    final CalendarDayAdapter adapter;

    DayLogPickListener(final CalendarDayAdapter adapter, final List members, final long dateInMillis) {
        this.adapter = adapter;
        this.members = members;
        this.dateInMillis = dateInMillis;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        final Intent intent = new Intent(this.adapter.activity.getApplicationContext(), DayLog.class);
        intent.putExtra(Const.Data.FAMILY_MEMBER_ID.getKey(this.adapter.activity), ((FamilyMember)this.members.get(which)).getId());
        intent.putExtra(Const.Data.DATE_IN_MILLIS.getKey(this.adapter.activity), this.dateInMillis);
        this.adapter.activity.startActivityForResult(intent, 0);
    }
}
