/*
 * Opens the DayLog activity for the row's member when its picture is tapped. It passes the member
 * id under the FAMILY_MEMBER_ID key and starts the activity through the adapter's Home.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.solrolix.medicalog.DayLog;
import com.solrolix.medicalog.extra.Const;

class MemberClickListener implements View.OnClickListener {

    final HomeMemberAdapter adapter;
    final int memberId;

    MemberClickListener(HomeMemberAdapter adapter, int memberId) {
        this.adapter = adapter;
        this.memberId = memberId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.home.getApplicationContext(), DayLog.class);
        intent.putExtra(Const.Data.FAMILY_MEMBER_ID.getKey(adapter.home), memberId);
        adapter.home.startActivity(intent);
    }
}
