/*
 * Orders family member ids by looking up each id's FamilyMember in the given map and comparing the
 * two members with compareMembers.
 */
package unnamed;

import com.solrolix.medicalog.DiseaseReport;
import com.solrolix.medicalog.extra.FamilyMember;

import java.util.Comparator;
import java.util.Map;

public class FamilyMemberComparator implements Comparator {
	final Map members;
	final DiseaseReport report;

	public FamilyMemberComparator(DiseaseReport report, Map members) {
		this.report = report;
		this.members = members;
	}

	public int compare(Object first, Object second) {
		return compareMembers((Integer) first, (Integer) second);
	}

	/**
	 * Both ids are expected to be keys of the map; if the first id is missing, the lookup yields
	 * null and the call throws a NullPointerException.
	 */
	public int compareMembers(Integer firstId, Integer secondId) {
		return ((FamilyMember) members.get(firstId)).compareMembers((FamilyMember) members.get(secondId));
	}
}
