package uc.ucphotoshot.Gallery;

import java.util.Comparator;

/**
 * Orders source entries by descending sort key, then by source index.
 */
final class DescendingComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {

        SourceEntry w1 = (SourceEntry)o1;
        SourceEntry w2 = (SourceEntry)o2;
        // The larger key comes first; ties still go to the lower source index.
        return (w1.sortKey != w2.sortKey)
                ? (w1.sortKey < w2.sortKey ? 1 : -1)
                : (w1.sourceIndex - w2.sourceIndex);
    }
}
