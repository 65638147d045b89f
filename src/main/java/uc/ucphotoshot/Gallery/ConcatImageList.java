package uc.ucphotoshot.Gallery;

import android.net.Uri;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.PriorityQueue;

/**
 * An implementation of {@link ImageList} that joins together two or more other image
 * lists.
 */
public final class ConcatImageList implements ImageList {

    /**
     * Must be non-zero, because the runs array grows by doubling and doubling zero would stay
     * zero.
     */
    private static final int INITIAL_RUN_COUNT = 16;

    /**
     * This is a shallow copy of the caller's array, so later changes to that array do not reach
     * this list.
     */
    private final ImageList[] sources;       //< Current sources
    private final PriorityQueue queue;       //< Merge queue of source entries

    /**
     * Each entry packs a source index in the upper 32 bits and a run length in the lower 32 bits.
     * For example, three items in a row from source 2 are stored as (2L << 32) | 3. The lengths of
     * all runs add up to the number of entries polled from the queue so far.
     */
    private long[] runs;                     //< Runs of consecutive items taken from one source
    private int runCount;

    /**
     * Scratch array reused by getImageAt; its contents only mean something during one call.
     */
    private int[] sourceCounts;              //< Items per source passed over by getImageAt

    /**
     * Starts at -1, which matches no source, so the first polled entry always opens a new run.
     */
    private int lastSourceIndex;             //< Source of the last entry taken from the queue

    /**
     * Constructor.
     *
     * @param sources Image lists to be linked together
     * @param sort 1 to return items in ascending sort key order, otherwise descending
     */
    public ConcatImageList(ImageList[] sources, int sort) {

        // We copy the array here, but we just assume that the individual elements
        // in the array don't change (otherwise bad things happen).
        this.sources = sources.clone();

        // Create an empty merge queue
        Comparator comparator = (sort == 1) ? new AscendingComparator() : new DescendingComparator();
        // The capacity of 4 is only a sizing hint; the queue never holds more than one entry per
        // source.
        this.queue = new PriorityQueue(4, comparator);

        // Initial storage for items from indexOf / getImageAt
        this.runs = new long[INITIAL_RUN_COUNT];
        this.runCount = 0;

        this.sourceCounts = new int[this.sources.length];
        this.lastSourceIndex = -1;

        // Initialise the queue from the sources
        reset();
    }

    //---------------------------------------------------------------------------
    // Private functions
    //---------------------------------------------------------------------------

    /**
     * Empty the merge queue and fill it with the first entry of each
     * non-empty source.
     */
    private void reset() {

        // Make sure the queue is empty
        this.queue.clear();

        // Pull an entry for each source and add it to the queue
        int n = this.sources.length;
        // Each non-empty source contributes its item 0; an empty source never enters the queue.
        for (int i=0; i < n; i++) {

            // Create a new entry and see if the source contains any
            // items we need to advance to the first one.
            ImageList source = this.sources[i];
            SourceEntry se = new SourceEntry(source, i);
            if (se.advance()) {
                // Remember we have at least one item from this source
                this.queue.add(se);
            }
        }
    }

    /**
     * Polls the head of the merge and records it in the runs, returning null once every source is
     * exhausted. Callers must advance the entry and re-add it, or its source drops out of the
     * merge.
     */
    private SourceEntry nextEntry() {
        SourceEntry se = (SourceEntry)this.queue.poll();
        if (se == null) {
            return null;
        }

        // If this is from the same source as the last item pulled from
        // the queue, we can just increase the run length. Otherwise
        // we add a new run to the run list.
        if (se.sourceIndex == this.lastSourceIndex) {

            // Increment current run length
            int i = this.runCount - 1;
            // Adding 1 changes only the low 32-bit length. runCount is at least 1 here because
            // lastSourceIndex is no longer -1.
            this.runs[i] += 1;
        } else {

            // Make a new run entry
            this.lastSourceIndex = se.sourceIndex;

            // Do we need to expand the runs array?
            if (this.runs.length == this.runCount) {

                // Allocate new array and copy over runs
                long[] newArray = new long[this.runCount * 2];
                // Existing runs are copied unchanged, so positions recorded earlier stay valid.
                System.arraycopy(this.runs, 0, newArray, 0, this.runCount);
                this.runs = newArray;
            }
            // Store source index in top 32 bits and current run length in low bits
            this.runs[this.runCount++] = ((long)this.lastSourceIndex << 32) | 1;
        }

        return se;
    }

    //---------------------------------------------------------------------------
    // Interface functions
    //---------------------------------------------------------------------------

    /**
     * Get the index of an image by merging together the result from each source,
     * and looking for the specified item.
     *
     * The runs recorded so far are walked first; only if the item lies beyond
     * them is the merge queue advanced further.
     */
    @Override
    public final synchronized int indexOf(GalleryImage needle) {

        // Get needle's source
        ImageList source = needle.getSource();
        // Sources are matched with equals. A needle whose source is not in the array throws
        // IllegalArgumentException.
        int sourceIdx = -1;
        for (int i=0; i < this.sources.length; i++) {
            if (this.sources[i].equals(source)) {
                sourceIdx = i;
                break;
            }
        }
        if (sourceIdx == -1) {
            // Couldn't find source
            throw new IllegalArgumentException();
        }

        // Look up the item's index within its own source.
        int index = source.indexOf(needle);

        // Walk the recorded runs. Runs from the needle's source use up the
        // needle's source index; every run adds to the merged position.
        int total = 0;
        // Take runs (0,2), (1,3), (0,1) and a needle at index 2 of source 0. The first run uses up
        // 2 of its index, the second adds 3 to total, and the third returns 5 + 0 = 5.
        for (int i=0; i < this.runCount; i++) {

            // Break up the run into run length and source index
            long run = this.runs[i];
            // The int cast keeps the low 32 bits, which hold the run length.
            int runLength = (int)(run & 0xFFFFFFFF);
            // Source indices are non-negative, so the shift gives them back unchanged.
            int runIndex = (int)(run >> 32);

            // See if this run is from our source
            if (runIndex == sourceIdx) {

                // See if needle index is in this source
                if (index < runLength) {
                    // Return total items from previous runs, plus index within this run
                    return total + index;
                } else {
                    // Subtract run length from source index and continue
                    index -= runLength;
                }
            }

            // Add this run's length to the merged position
            total += runLength;
        }

        // The needle lies beyond the recorded runs, so keep merging from the
        // queue until we find it.
        while (true) {

            // Pull the next entry from the merge queue and return error if empty
            SourceEntry se = nextEntry();
            // An exhausted merge yields -1, and every entry pulled on the way stays recorded in
            // the runs. A match needs the very object the source returned, since the test uses ==.
            if (se == null) {
                // Return error
                total = -1;
                break;
            }

            // Return if we found a matching entry
            if (se.item == needle) {

                // Advance source entry
                if (se.advance()) {

                    // Add entry to queue
                    this.queue.add(se);
                }
                break;
            }

            // Not a match, so advance the entry and add it back to the queue
            if (se.advance()) {

                // Add entry to queue
                this.queue.add(se);
            }

            // Increment index and continue
            total += 1;
        }

        // total counts every entry passed, so on a match it is the merged position.
        return total;
    }

    /**
     * Get an item by merging together the result from each source.
     *
     * This method pulls elements from the queue one by one until it hits
     * the index we asked for. Obviously this is O(N) if index is in the
     * region of getCount() - 1.
     */
    @Override
    public final synchronized GalleryImage getImageAt(int index) {

        // Range check
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index " + index + " out of range max is " +
                                                                    getCount());
        }

        // Empty out the source counts array. It holds how many items of each
        // source the recorded runs pass over.
        Arrays.fill(this.sourceCounts, 0);

        // Walk the recorded runs first; if the index is inside one of them we
        // can ask its source directly.
        int i=0, total=0;
        // Take runs (0,2), (1,3) and index 3. The first run ends at 2, so sourceCounts[0] becomes
        // 2. The second run covers positions 2 to 4, which gives item sourceCounts[1] + (3 - 2) =
        // 1 of source 1.
        while (i < this.runCount) {

            // Break up the run into run length and source index
            long run = this.runs[i++];
            int runLength = (int)(run & 0xFFFFFFFF);
            int runIndex = (int)(run >> 32);

            // See if the index we're looking for is in this run. If it is, we
            // have the item we're looking for.
            if ((total + runLength) > index) {

                // Items of this source already passed plus the offset into the run
                int itemIndex = this.sourceCounts[runIndex] + (index - total);
                // The item comes straight from its source, and the merge queue is left untouched.
                return this.sources[runIndex].getImageAt(itemIndex);
            }

            // Increment total and continue
            total += runLength;

            // Count the items of this run's source
            this.sourceCounts[runIndex] += runLength;
        }

        // The index lies beyond the recorded runs, so keep merging from the queue.
        while (true) {

            // Pull the next entry from the merge queue and return item null
            // if empty.
            SourceEntry se = nextEntry();
            // Returns null when the merge runs out before reaching the index.
            if (se == null) {
                return null;
            }

            // Check if we've reached the item we're looking for
            if (total == index) {
                GalleryImage item = se.item;

                // Advance source entry
                if (se.advance()) {

                    // Add entry to queue
                    this.queue.add(se);
                }
                // The entry was re-queued after advancing, so the next call continues the merge
                // from here.
                return item;
            }

            // Not a match, so advance the entry and add it back to the queue
            if (se.advance()) {

                // Add entry to queue
                this.queue.add(se);
            }
            // Increment index and continue
            total += 1;
        }
    }

    /**
     * Get an item by searching for the specified URI.
     */
    @Override
    public final GalleryImage getImageForUri(Uri uri) {

        // The first source in array order that knows the URI wins.
        for (ImageList source : this.sources) {
            GalleryImage item = source.getImageForUri(uri);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * Close each of our sources.
     */
    @Override
    public final void close() {

        int n = this.sources.length;
        for (int i=0; i < n; i++) {
            this.sources[i].close();
        }
    }

    /**
     * Return count of elements in each of the sources. This gets the count
     * each time it's called, as it's possible the sources will have changed
     * since last call.
     */
    @Override
    public final int getCount() {

        int total = 0;
        for (ImageList source : this.sources) {
            total += source.getCount();
        }
        return total;
    }

    @Override
    public final boolean isEmpty() {

        // Also true when there are no sources at all.
        boolean empty = true;
        for (ImageList source : this.sources) {
            if (!source.isEmpty()){
                empty = false;
                break;
            }
        }
        return empty;
    }

    /**
     * Get a hashmap of the metadata for this list, consisting of a union of
     * whatever metadata our sources know about.
     */
    @Override
    public final HashMap getBuckets() {

        // Sources are merged in array order, so a key present in several sources keeps the last
        // source's value.
        HashMap map = new HashMap();
        for (ImageList source : this.sources) {
            map.putAll(source.getBuckets());
        }
        return map;
    }
}
