package uc.ucphotoshot.Gallery;

import java.util.Comparator;

/**
 * Orders source entries by ascending sort key, then by source index.
 */
final class AscendingComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {

        SourceEntry w1 = (SourceEntry)o1;
        SourceEntry w2 = (SourceEntry)o2;

        // Keys are compared rather than subtracted, which avoids long overflow; equal keys put the
        // lower source first.
        return (w1.sortKey != w2.sortKey)
                    ? (w1.sortKey < w2.sortKey ? -1 : 1)
                    : (w1.sourceIndex - w2.sourceIndex);
    }
}
