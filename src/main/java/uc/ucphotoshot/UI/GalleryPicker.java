/*
 * Album loading is split across threads: startWorker empties the adapter and the handler queue and
 * starts a GalleryLoadThread; loadItems, which runs on the worker, queries and sorts the buckets
 * and posts each album, the empty flag and the show step back through handler. stopWorker sets
 * abort and joins the thread, and every reload is a stop followed by a start. The receiver,
 * content observer and worker are tied to onStart and onStop, and shownItem decides whether the
 * album grid or one album's image grid is on screen.
 */
package uc.ucphotoshot.UI;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import uc.ucphotoshot.Gallery.GalleryImage;
import uc.ucphotoshot.Gallery.GridViewSpecial;
import uc.ucphotoshot.Gallery.ImageList;
import uc.ucphotoshot.Gallery.ImageLoader;
import uc.ucphotoshot.Gallery.ImageManager;
import uc.ucphotoshot.Gallery.MonitoredActivity;
import uc.ucphotoshot.Gallery.SelectionListener;
import uc.ucphotoshot.R;
import uc.ucphotoshot.camera.AppState;
import uc.ucphotoshot.camera.FileUtils;

/**
 * The camera's gallery: the albums (buckets) of the media store, newest first; a tapped album
 * shows its photos in a thumbnail grid, and a tapped photo opens in the editor in gallery mode.
 * The albums are read on a worker thread and handed to the UI thread one by one; the list is read
 * again when the media store changes or a storage card comes or goes.
 */
public class GalleryPicker extends MonitoredActivity implements SelectionListener {

    /**
     * Created during construction on the UI thread, so everything posted to it by the worker, the
     * loader callbacks or the observer runs there.
     */
    final Handler handler = new Handler();

    GridView albumGrid;
    GridViewSpecial imageGrid;
    View noImagesView;
    GalleryItemAdapter adapter;
    ImageLoader loader;

    GalleryLoadThread worker;
    /**
     * Set by stopWorker and checked by loadItems between buckets and before posting; volatile so
     * the worker sees the write without locking.
     */
    volatile boolean abort = false;

    /**
     * The album whose photos the grid shows; null while the albums show.
     */
    GalleryItem shownItem = null;

    private GalleryContentObserver observer;
    private MediaChangeReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_picker);

        albumGrid = (GridView) findViewById(R.id.gallery_albums);
        imageGrid = (GridViewSpecial) findViewById(R.id.gallery_images);
        noImagesView = findViewById(R.id.gallery_no_images);

        adapter = new GalleryItemAdapter(this);
        albumGrid.setAdapter(adapter);
        albumGrid.setOnItemClickListener(new GalleryItemClickListener(this));

        loader = new ImageLoader(getContentResolver());
        imageGrid.setLoader(loader);
        // Taps in the image grid come back to this activity through onItemClicked.
        imageGrid.setSelectionListener(this);

        observer = new GalleryContentObserver(this, handler);
        receiver = new MediaChangeReceiver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // The mount and scanner broadcasts carry file: data URIs, so the filter matches none of
        // them without this scheme.
        filter.addDataScheme("file");
        registerReceiver(receiver, filter);
        // true also reports changes to URIs below the collection, such as a single image.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, observer);
        // Each start reloads the albums from scratch, so changes made while stopped show up on
        // return.
        startWorker();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The worker is joined here, so no load thread is still running once onStop returns.
        stopWorker();
        unregisterReceiver(receiver);
        getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageGrid.release();
        loader.stop();
    }

    /**
     * Albums an earlier worker posted and that are not shown yet are dropped with the rest.
     */
    private void startWorker() {
        // Clearing every pending post also drops thumbnail posts queued by GalleryItem for the
        // previous load.
        handler.removeCallbacksAndMessages(null);
        // Without emptying the adapter, updateItem would append every album a second time.
        adapter.clear();
        // abort must be cleared before starting, or the flag left by stopWorker would make the new
        // worker quit at once.
        abort = false;
        worker = new GalleryLoadThread(this, "GalleryPicker Worker");
        worker.start();
    }

    private void stopWorker() {
        abort = true;
        try {
            // join waits until loadItems reaches an abort check or finishes; an interrupt only
            // ends the wait.
            worker.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Runs on the worker: one album per bucket of the media store's images, the album with the
     * newest photo first. Each album goes to the UI thread, then the "no images" flag and the
     * album grid; the album thumbnails follow from the image loader.
     */
    static void loadItems(GalleryPicker picker) {
        ContentResolver resolver = picker.getContentResolver();
        // This first query is used only for the bucket id to name map; each album then runs its
        // own query for its bucket.
        HashMap buckets = ImageManager.queryImages(resolver).getBuckets();
        ArrayList items = new ArrayList();
        for (Iterator it = buckets.entrySet().iterator(); it.hasNext() && !picker.abort;) {
            Map.Entry bucket = (Map.Entry) it.next();
            String bucketId = (String) bucket.getKey();
            GalleryItem item = new GalleryItem(picker, bucketId, (String) bucket.getValue(),
                    ImageManager.queryImages(resolver, bucketId));
            // Empty buckets are skipped, so every listed album has an image at index 0 for the
            // sort key and the thumbnail.
            if (item.images.isEmpty()) {
                continue;
            }
            long newest = item.images.getImageAt(0).getSortKey();
            int at = 0;
            // Insertion keeps the list in descending order of the first image's sort key, with
            // ties after existing ones: with keys 90 and 50 present, a new 70 stops at index 1,
            // giving 90, 70, 50.
            while (at < items.size()
                    && ((GalleryItem) items.get(at)).images.getImageAt(0).getSortKey() >= newest) {
                at++;
            }
            items.add(at, item);
        }
        // An aborted load posts nothing, so the adapter never shows a partial album list.
        if (picker.abort) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            picker.handler.post(new GalleryItemUpdateRunnable(picker, (GalleryItem) items.get(i)));
        }
        // These go after all album posts, and the handler runs posts in order, so showGallery runs
        // with every album already added.
        picker.handler.post(new GalleryNoImagesRunnable(picker, items.isEmpty()));
        picker.handler.post(new GalleryShowRunnable(picker));
        for (int i = 0; i < items.size(); i++) {
            GalleryItem item = (GalleryItem) items.get(i);
            // Thumbnails are requested only after the albums are posted; each result comes back
            // through GalleryItem.onBitmapLoaded.
            picker.loader.enqueue(item.images.getImageAt(0), item, i);
        }
    }

    /**
     * Adds an album; if the grid shows that album, it shows the album's new images.
     */
    static void updateItem(GalleryPicker picker, GalleryItem item) {
        picker.adapter.add(item);
        // Albums are matched by bucket id because a reload makes new GalleryItem objects;
        // shownItem then points at the new one, so later taps index its fresh list.
        if (picker.shownItem != null && picker.shownItem.bucketId.equals(item.bucketId)) {
            picker.shownItem = item;
            picker.imageGrid.setImageList(item.images);
            picker.imageGrid.requestLayout();
        }
    }

    static void applyBitmap(GalleryPicker picker, GalleryItem item, Bitmap bitmap) {
        item.thumbnail = bitmap;
        // Redraws the rows, and getView then reads the new thumbnail.
        picker.adapter.notifyDataSetChanged();
    }

    /**
     * @param noImages true shows the "no images" notice
     */
    static void showNoImages(GalleryPicker picker, boolean noImages) {
        picker.noImagesView.setVisibility(noImages ? View.VISIBLE : View.GONE);
    }

    static void showGallery(GalleryPicker picker) {
        // While one album's images are on screen, the album grid stays hidden, even after a
        // reload.
        if (picker.shownItem == null) {
            picker.albumGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the worker and reads the albums again.
     */
    static void reloadGallery(GalleryPicker picker) {
        // The stop must finish first, since startWorker clears abort and the adapter that a
        // running worker still uses.
        picker.stopWorker();
        picker.startWorker();
    }

    /**
     * The media store changed; images is all its images now.
     */
    static void updateImages(GalleryPicker picker, ImageList images) {
        // images only decides the notice; the albums themselves are rebuilt through the
        // GalleryReloadRunnable posted after it.
        picker.handler.post(new GalleryNoImagesRunnable(picker, images.isEmpty()));
        picker.handler.post(new GalleryReloadRunnable(picker));
    }

    /**
     * A storage card was mounted, unmounted or scanned.
     */
    static void handleMediaChange(GalleryPicker picker, Intent intent) {
        // The intent isn't inspected; mounted, unmounted and scanner-finished all lead to the same
        // full reload.
        reloadGallery(picker);
    }

    /**
     * Shows the photos of the album at position.
     */
    static void handleItemClick(GalleryPicker picker, int position) {
        GalleryItem item = (GalleryItem) picker.adapter.getItem(position);
        picker.shownItem = item;
        picker.imageGrid.setImageList(item.images);
        picker.albumGrid.setVisibility(View.GONE);
        picker.imageGrid.setVisibility(View.VISIBLE);
        picker.imageGrid.activate();
    }

    /**
     * Opens the tapped photo in the editor, as the camera opens a picked image: its path in
     * AppState, gallery mode, image_param 0.
     */
    public void onItemClicked(int index) {
        GalleryImage image = shownItem.images.getImageAt(index);
        String path = FileUtils.getPathFromUri(this, image.getUri());
        // A null or empty path stops here with a toast, before anything is stored in AppState.
        if (path == null || path.length() == 0) {
            Toast.makeText(this, R.string.main_toast_bad_gallery_param, Toast.LENGTH_SHORT).show();
            return;
        }
        // AppState is filled before startActivity, so the editor already has the path and mode
        // when it starts.
        AppState.setFilePath(path);
        AppState.setGalleryMode();
        Intent intent = new Intent(this, OperActivity.class);
        intent.putExtra("image_param", 0);
        startActivity(intent);
    }

    /**
     * Required by SelectionListener; layout and scroll events need no action here.
     */
    public void onLayoutComplete() {
    }

    public void onScroll(float fraction) {
    }
}
