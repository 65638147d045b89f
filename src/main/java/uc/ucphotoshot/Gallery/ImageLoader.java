package uc.ucphotoshot.Gallery;

import android.content.ContentResolver;

import java.util.ArrayList;

/**
 * Loads images for GalleryImage items on a background thread.
 */
public final class ImageLoader {

    /**
     * Guarded by its own monitor. enqueue, cancel, drainIds and stop all synchronize on it, and
     * notifyAll on it wakes the loader thread.
     */
    final ArrayList requests = new ArrayList();  //< Loads to be performed

    private Thread loaderThread;                 //< Thread
    ContentResolver resolver;
    /**
     * Written under the requests lock in stop, together with a notifyAll on that lock.
     */
    boolean stopped;                             //< True if loop should be stopped in thread

    public ImageLoader(ContentResolver resolver) {

        this.resolver = resolver;

        // Start the loader thread
        startThread();
    }

    private void startThread() {

        // Start the loader thread if it isn't running
        if (this.loaderThread == null) {

            // Set running -- reset as necessary by threads
            this.stopped = false;

            // stopped was cleared just above, before the thread starts, so a thread started after
            // stop() does not see the earlier true.
            Thread t = new Thread(new ThumbnailLoader(this));
            t.setName("image-loader");
            this.loaderThread = t;
            this.loaderThread.start();
        }
    }

    /**
     * Enqueue a loading task. This method doesn't actually do
     * anything apart from creating a LoadRequest on the
     * request list. The loader thread is where most of the interesting
     * stuff happens.
     */
    public final void enqueue(GalleryImage image, LoadCallback callback, int id) {

        // Make sure the thread is running
        if (this.loaderThread == null) {
            startThread();
        }

        // Add the request and notify the thread. If the thread is busy doing
        // something other than waiting, we won't need the notify.
        synchronized (this.requests) {
            this.requests.add(new LoadRequest(image, callback, id));
            // Wakes every waiter on requests; this does nothing if no one is waiting.
            this.requests.notifyAll();
        }
    }

    /**
     * Cancel a previously enqueued command. Returns true if the command was
     * cancelled and false if that command doesn't exist.
     */
    public final boolean cancel(GalleryImage image) {

        synchronized (this.requests) {
            // Iterate over all load requests, trying to find a match
            int index = -1;
            // Matching is by identity, and only the first request for that image is removed.
            for (int i=0; i < this.requests.size(); i++) {
                if (((LoadRequest)this.requests.get(i)).image == image) {
                    index = i;
                    break;
                }
            }

            // Found a match?
            if (index >= 0) {
                // Remove the cancelled item and return true
                this.requests.remove(index);
                return true;
            } else {
                // Couldn't find item -- return false
                return false;
            }
        }
    }

    /**
     * Removes all pending requests and returns their ids.
     */
    public final int[] drainIds() {

        synchronized (this.requests) {

            // Make an array to hold the results
            int n = this.requests.size();
            // Ids come back in enqueue order; with nothing pending the array is empty.
            int[] ids = new int[n];

            // Copy over ids
            for (int i=0; i < n; i++) {
                LoadRequest lr = (LoadRequest)this.requests.get(i);
                ids[i] = lr.id;
            }

            // Clear the load requests array
            this.requests.clear();
            return ids;
        }
    }

    /**
     * Stop the thread: set the stop flag, wake the thread, cancel its
     * decoding and wait for it to finish.
     */
    public final void stop() {

        synchronized (this.requests) {
            // The flag and the notify share one lock, so a thread waiting on requests wakes and
            // sees the flag.
            this.stopped = true;
            this.requests.notifyAll();
        }

        // Wait for the thread to finish
        if (this.loaderThread != null) {
            try {
                Thread t = this.loaderThread;
                // Cancellation is requested before join, and join then blocks until the thread's
                // run method returns.
                DecodeManager.getInstance().cancelDecoding(t, resolver);
                t.join();
                // Cleared only after a completed join. If the join is interrupted the field stays
                // set, so enqueue will not start a second thread.
                this.loaderThread = null;
            }
            catch (InterruptedException e) {
            }
        }
    }
}
