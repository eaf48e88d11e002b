package unnamed;

import com.solrolix.medicalog.DiseaseReport;
import com.solrolix.medicalog.extra.FamilyMember;

import java.util.Comparator;
import java.util.Map;

public class FamilyMemberComparator implements Comparator {
	final Map members;
	final DiseaseReport report;

	public FamilyMemberComparator(DiseaseReport paramDiseaseReport, Map paramMap) {
		report = paramDiseaseReport;
		members = paramMap;
	}

	public int compare(Object obj, Object obj1) {
		return compareMembers((Integer) obj, (Integer) obj1);
	}

	/**
	 * Both values are family member ids used as map keys. The first id must be present in the map,
	 * or the call fails.
	 */
	public int compareMembers(Integer paramInteger1, Integer paramInteger2) {
		return ((FamilyMember) members.get(paramInteger1)).compareMembers((FamilyMember) members.get(paramInteger2));
	}
}
