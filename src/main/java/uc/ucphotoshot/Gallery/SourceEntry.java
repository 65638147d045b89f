package uc.ucphotoshot.Gallery;

/**
 * Container for an image list entry in the merge queue. It caches the sort key
 * of the current item and remembers the source's position in the sources array.
 */
final class SourceEntry {

    /**
     * Set only by advance, and stays unset until advance first returns true.
     */
    GalleryImage item;        //< The item we're looking at
    long sortKey;              //< Sort key of the current item

    private int itemIndex;     //< Current position in source
    private final ImageList source;        //< The source list

    int sourceIndex;        //< Index within sources array

    public SourceEntry(ImageList list, int index) {

        // -1 means there is no current item, so the first advance loads item 0.
        this.itemIndex = -1;
        this.source = list;
        this.sourceIndex = index;
    }

    public final boolean advance() {

        // The count is re-read on every call. For an empty source, -1 >= 0 - 1 holds and advance
        // returns false at once.
        if (this.itemIndex >= this.source.getCount() - 1) {

            // Run off the end of the list. Note we don't reset
            // itemIndex here, so a second call will return false
            // again instead of wrapping.
            return false;
        }

        // Advance to next item
        this.item = this.source.getImageAt(++this.itemIndex);
        this.sortKey = this.item.getSortKey();
        return true;
    }
}
