/*
 * A count with a tie-breaking weight, sorted by count descending and then by weight descending.
 * Example: comparing (weight 2, count 5) with (weight 1, count 5), the counts are equal and 1 - 2
 * = -1, so the first sorts earlier.
 */
package unnamed;

import java.util.Date;

public class CountPair implements Comparable {
    public Date date;
    public int weight;
    public int count;

    public CountPair(final int weight, final int count) {
        this.weight = weight;
        this.count = count;
    }

    public int compareWith(final CountPair countPair) {
        int n;
        if (countPair.count == this.count) {
            n = countPair.weight - this.weight;
        }
        else {
            n = countPair.count - this.count;
        }
        return n;
    }

    @Override
    public int compareTo(final Object o) {
        return this.compareWith((CountPair)o);
    }
}
