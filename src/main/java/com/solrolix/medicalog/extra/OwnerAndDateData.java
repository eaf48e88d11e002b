/*
 * Reads the selected family member and day from an Intent's extras, falling back to the current
 * time and NO_SUCH_MEMBER_ID when absent; ItemsDb.deleteItem uses both fields to find rows.
 */
package com.solrolix.medicalog.extra;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Date;

import unnamed.DateHelper;

public class OwnerAndDateData implements Serializable {
	private static final long serialVersionUID = 7994084814545652466L;
	
	public int currentOwnerId;
	public Date currentDay;
	
	public OwnerAndDateData(Intent intent, Context context) {
		//defaults:
		long now = DateHelper.now().getTime();
		long nowMilis = intent.getLongExtra(Const.Data.DATE_IN_MILLIS.getKey(context), now);
		currentDay = new Date(nowMilis);
		currentOwnerId = intent.getIntExtra(Const.Data.FAMILY_MEMBER_ID.getKey(context), FamilyMember.NO_SUCH_MEMBER_ID);
	}
}
