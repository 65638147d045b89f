package uc.ucphotoshot.Gallery;

import java.util.Comparator;

/**
 * Orders source entries by descending sort key, then by source index.
 */
final class DescendingComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {

        SourceEntry e1 = (SourceEntry)o1;
        SourceEntry e2 = (SourceEntry)o2;
        // The larger key comes first; ties still go to the lower source index.
        return (e1.sortKey != e2.sortKey)
                ? (e1.sortKey < e2.sortKey ? 1 : -1)
                : (e1.sourceIndex - e2.sourceIndex);
    }
}
