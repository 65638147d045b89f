/*
 * Tests GalleryPicker as MainActivity's gallery button starts it. Photos are written as JPEG files
 * in DCIM/Camera and registered with MediaStoreStandIn on the external or internal volume. The
 * picker groups them into albums on its worker thread, so every check first waits for that thread
 * and the main looper through settle. Thumbnails are checked by drawing the image grid and
 * sampling the colour at a cell's centre, with cellCentre repeating the grid's layout arithmetic.
 */
package uc.ucphotoshot.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.media.MediaStoreStandIn;
import uc.ucphotoshot.MainActivity;
import uc.ucphotoshot.R;
import uc.ucphotoshot.Core.StandInSetup;
import uc.ucphotoshot.Gallery.GridViewSpecial;
import uc.ucphotoshot.camera.AppState;

/**
 * The gallery as the camera's gallery button opens it, over the media store stand-in. Photos are
 * 120x120 JPEGs of one colour each.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPickerTest {
	/**
	 * All photos share this folder, so they fall into one album named after it.
	 */
	private File camera;

	@Before
	public void setUp() throws Exception {
		// The camera loads ServerUrls: point it at the stand-in, as the tests after this one need.
		StandInSetup.start();
		// MediaStore URIs use the media authority, so the picker's queries reach
		// MediaStoreStandIn.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		// ServerConfig reads the top task when the camera lays out its dialogs.
		StandInSetup.setTopTask(MainActivity.class.getName());
		File card = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The same mounted card and free blocks the camera tests register.
		ShadowStatFs.registerStats(card, 100000, 50000, 50000);
		camera = new File(card, "DCIM/Camera");
		camera.mkdirs();
	}

	@Test
	public void listsAlbumPhotosNewestFirstWithThumbnails() throws Exception {
		photo(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "old.jpg", Color.BLUE, 1000);
		photo(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "new.jpg", Color.RED, 3000);
		// The same folder on the internal volume: one album, merged across both volumes.
		photo(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "mid.jpg", Color.YELLOW, 2000);
		GalleryPicker picker = openFromCamera();

		// Three photos from two volumes form one album, titled with its photo count.
		assertEquals(1, picker.albumGrid.getCount());
		assertEquals(View.VISIBLE, picker.albumGrid.getVisibility());
		assertEquals("Camera (3)", ((TextView) picker.albumGrid.getChildAt(0)
				.findViewById(R.id.gallery_item_title)).getText().toString());
		openAlbum(picker, 0);
		// Cells follow date taken, newest first: red at 3000, yellow at 2000, blue at 1000.
		assertColor(Color.RED, cellColor(picker, 0));
		assertColor(Color.YELLOW, cellColor(picker, 1));
		assertColor(Color.BLUE, cellColor(picker, 2));
	}

	@Test
	public void tapOpensPhotoInEditorInGalleryMode() throws Exception {
		photo(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", Color.BLUE, 1000);
		photo(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "b.jpg", Color.RED, 2000);
		GalleryPicker picker = openFromCamera();
		openAlbum(picker, 0);
		// Waiting for cell 1's thumbnail also makes sure the grid is laid out and drawn before the
		// tap.
		cellColor(picker, 1);

		int[] at = cellCentre(picker, 1);
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart make a tap; cell 1 holds a.jpg, the older of
		// the two photos.
		picker.imageGrid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		picker.imageGrid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(picker).getNextStartedActivity();
		assertEquals(OperActivity.class.getName(), started.getComponent().getClassName());
		// A gallery pick reaches the editor with image_param 0, and its file path is in AppState.
		assertEquals(0, started.getIntExtra("image_param", -1));
		assertEquals(new File(camera, "a.jpg").getPath(), AppState.getFilePath());
		assertTrue(AppState.isGalleryMode());
	}

	@Test
	public void newPhotoShowsAfterStoreChange() throws Exception {
		photo(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", Color.BLUE, 1000);
		GalleryPicker picker = openFromCamera();
		openAlbum(picker, 0);
		assertColor(Color.BLUE, cellColor(picker, 0));

		photo(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "b.jpg", Color.GREEN, 2000);
		// The idle delivers the store's change notice; settle then waits for the reload.
		shadowOf(Looper.getMainLooper()).idle();
		settle(picker);

		// The new photo, taken later, takes cell 0 and moves the old one to cell 1.
		assertColor(Color.GREEN, cellColor(picker, 0));
		assertColor(Color.BLUE, cellColor(picker, 1));
	}

	@Test
	public void photoDeletedWhileListedLeavesOtherThumbnailsLoading() throws Exception {
		photo(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", Color.BLUE, 1000);
		Uri gone = photo(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "b.jpg", Color.RED, 2000);
		GalleryPicker picker = openFromCamera();
		// The album's list still holds b when the grid asks the loader for its thumbnail.
		RuntimeEnvironment.getApplication().getContentResolver().delete(gone, null, null);
		openAlbum(picker, 0);
		// The request for the deleted photo's thumbnail must not stop the loader, so the remaining
		// photo still gets its thumbnail.
		settle(picker);

		assertColor(Color.BLUE, cellColor(picker, 0));
	}

	@Test
	public void noPhotosShowsNoImagesNotice() throws Exception {
		GalleryPicker picker = openFromCamera();

		assertEquals(0, picker.albumGrid.getCount());
		// An empty store gives no albums and shows the notice.
		assertEquals(View.VISIBLE, picker.noImagesView.getVisibility());
	}

	@Test
	public void noStorageCardRefusesGallery() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Built without the preview surface, since only the gallery button is pressed.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		main.findViewById(R.id.operationLButton).performClick();

		assertNull(shadowOf(main).getNextStartedActivity());
		// The toast text is searched for through the whole toast view, whatever its layout.
		assertTrue(hasText(ShadowToast.getLatestToast().getView(),
				main.getString(R.string.main_notify_no_sd)));
	}

	/** Writes the photo into DCIM/Camera and adds it to the media store of that volume. */
	private Uri photo(Uri volume, String name, int color, long dateTaken) throws Exception {
		File file = new File(camera, name);
		Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 95 keeps each photo's single colour close enough for assertColor.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		// The returned row URI lets a test delete the photo later.
		return RuntimeEnvironment.getApplication().getContentResolver().insert(volume, values);
	}

	/** Clicks the camera's gallery button and starts the activity it asks for. */
	private GalleryPicker openFromCamera() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.operationLButton).performClick();
		// The gallery button must ask for GalleryPicker; the same intent then builds it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(GalleryPicker.class.getName(), intent.getComponent().getClassName());
		GalleryPicker picker = Robolectric.buildActivity(GalleryPicker.class, intent).setup().get();
		settle(picker);
		return picker;
	}

	private static void settle(GalleryPicker picker) throws Exception {
		// Joining first means everything the worker posted is already queued when the looper runs;
		// idling first could miss results posted later.
		picker.worker.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void openAlbum(GalleryPicker picker, int position) {
		// The child at that position must already be laid out; the same number serves as position
		// and row id.
		picker.albumGrid.performItemClick(picker.albumGrid.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The centre of a grid cell, as GridViewSpecial lays out its 85dp cells with 16dp spacing. */
	private static int[] cellCentre(GalleryPicker picker, int index) {
		GridViewSpecial grid = picker.imageGrid;
		float density = grid.getResources().getDisplayMetrics().density;
		int cell = (int) (85 * density);
		int spacing = (int) (16 * density);
		// For a 320-pixel grid at density 1: cell 85, spacing 16, columns (320-85)/101+1 = 3, left
		// margin (320-(2*16+3*85))/2 = 16, so cell 1's centre is at x 16+101+42 = 159, y 16+42 =
		// 58.
		int columns = (grid.getWidth() - cell) / (cell + spacing) + 1;
		int left = (grid.getWidth() - ((columns - 1) * spacing + columns * cell)) / 2;
		return new int[] { left + (index % columns) * (cell + spacing) + cell / 2,
				spacing + (index / columns) * (spacing + cell) + cell / 2 };
	}

	/** The colour drawn at a cell's centre once its thumbnail has come from the loader thread. */
	private static int cellColor(GalleryPicker picker, int index) throws Exception {
		int[] at = cellCentre(picker, index);
		GridViewSpecial grid = picker.imageGrid;
		int color = 0;
		// Polls up to 200 times, 20 ms apart (about 4 s), redrawing the grid each time.
		for (int tries = 0; tries < 200; tries++) {
			shadowOf(Looper.getMainLooper()).idle();
			Bitmap shot = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
			grid.draw(new Canvas(shot));
			color = shot.getPixel(at[0], at[1]);
			int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
			// A spread above 128 between the strongest and weakest channel marks a saturated
			// colour. Red (255,0,0) spreads 255 and ends the wait, while grey (128,128,128)
			// spreads 0 and keeps it going. If time runs out, the last sample is returned and
			// assertColor fails on it.
			if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 128) {
				break;
			}
			Thread.sleep(20);
		}
		return color;
	}

	private static void assertColor(int expected, int actual) {
		// Each channel may differ by at most 39, allowing for JPEG compression and scaling; the
		// message shows both colours in hex.
		assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
				Math.abs(Color.red(expected) - Color.red(actual)) < 40
						&& Math.abs(Color.green(expected) - Color.green(actual)) < 40
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
	}

	private static boolean hasText(View view, String text) {
		// Depth-first search for an exact text match in any TextView.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (hasText(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
