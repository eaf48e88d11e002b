/*
 * Orders map entries that hold CountPair values by ascending count. For example, counts 3 and 7
 * give -4, so the entry with 3 comes first.
 */
package unnamed;

import com.solrolix.medicalog.extra.StatsDisease;

import java.util.Comparator;
import java.util.Map;

public class CountComparator implements Comparator {
    final StatsDisease disease;

    public CountComparator(final StatsDisease disease) {
        this.disease = disease;
    }

    public int compareCounts(final Map.Entry entry, final Map.Entry entry2) {
        return ((CountPair)entry.getValue()).count - ((CountPair)entry2.getValue()).count;
    }

    @Override
    public int compare(final Object o, final Object o2) {
        return this.compareCounts((Map.Entry)o, (Map.Entry)o2);
    }
}
