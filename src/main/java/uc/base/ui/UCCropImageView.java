/*
 * Shows crop overlays over a pannable, zoomable image and routes touches to them in two phases set
 * by the host activity's detecting flag. While detecting, touching or dragging focuses the overlay
 * under the finger, and lifting hands the focused overlay to the activity, hides the rest and ends
 * detecting. After that, a touch picks an overlay and one of its handles, dragging passes the
 * movement to that overlay and pans to keep it on screen, and lifting ends the edit. Pans, zooms
 * and layouts copy the image matrix into every overlay so the overlays stay lined up with the
 * picture.
 */
package uc.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

import uc.ucphotoshot.UCPhotoShotApplication;
import uc.ucphotoshot.UI.CropImageActivity;

/**
 * An image view showing crop overlays that can be picked, moved and resized.
 */
public class UCCropImageView extends UCImageViewTouchBase {

	/**
	 * Order matters: on overlap, selection and hit tests favour the overlay added first.
	 */
	public ArrayList<CropOverlay>	highlightViews		= new ArrayList<CropOverlay>();
	CropOverlay						motionView			= null;

	float							lastX;

	float							lastY;

	/**
	 * Hit-test code of the handle grabbed on touch down, passed to handleMotion on each move.
	 */
	int								activeHandle;

	private Context					hostContext;

	/**
	 * Constructor.
	 */
	public UCCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		hostContext = context;
	}

	// like a controller
	private void selectHighlightAt(MotionEvent event) {
		// Clears focus on every overlay first, so at most one stays focused after the second loop.
		for (int i = 0; i < highlightViews.size(); i++) {
			CropOverlay hv = highlightViews.get(i);
			hv.focused = false;
			hv.updateCropRect();
		}
		for (int i = 0; i < highlightViews.size(); i++) {
			CropOverlay hv = highlightViews.get(i);
			// 1: the touch missed this overlay
			if (hv.hitTest(event.getX(), event.getY()) == 1) {
				continue;
			}
			if (!hv.focused) {
				hv.focused = true;
				hv.updateCropRect();
			}
			break;
		}
		invalidate();
	}

	/*
	 * Pans the image so the overlay stays inside the view.
	 */
	private void keepHighlightVisible(CropOverlay hv) {

		Rect cropRect = hv.cropRect;
		// Each pair holds a positive push when the left or top edge is past the view and a
		// negative one when the right or bottom edge is. For example, a left edge at -20 with the
		// view's left at 0 gives 20, a pan 20 pixels right. If both edges overflow, the left or
		// top push wins.
		int panDeltaX1 = Math.max(0, getLeft() - cropRect.left);
		int panDeltaX2 = Math.min(0, getRight() - cropRect.right);

		int panDeltaY1 = Math.max(0, getTop() - cropRect.top);
		int panDeltaY2 = Math.min(0, getBottom() - cropRect.bottom);

		int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
		int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;

		if (panDeltaX != 0 || panDeltaY != 0) {
			panByAndRefresh(panDeltaX, panDeltaY);
		}
	}

	private void centerOnHighlight(CropOverlay hv) {
		Rect cropRect = hv.cropRect;
		Log.e("chenwei", "centerBasedOnHighlightView");

		float width = cropRect.width();
		float height = cropRect.height();

		float thisWidth = getWidth();
		float thisHeight = getHeight();

		float zoom = Math.min(thisWidth / width * 0.60F, thisHeight / height
				* 0.60F)
				* this.getScale();
		// the computed zoom is not applied
		zoom = Math.max(1, zoom);

		keepHighlightVisible(hv);
	}

	@Override
	protected final void panBy(float dx, float dy) {
		// Each overlay's matrix is moved by the same delta, so overlays follow the image without
		// being recomputed from scratch.
		super.panBy(dx, dy);
		for (int i = 0; i < highlightViews.size(); i++) {
			CropOverlay hv = highlightViews.get(i);
			hv.imageMatrix.postTranslate(dx, dy);
			hv.updateCropRect();
		}
	}

	@Override
	protected final void zoomTo(float scale, float centerX, float centerY) {
		super.zoomTo(scale, centerX, centerY);
		Log.i("chenwei", "in cropImageview:zoomTo");
		for (CropOverlay hv : highlightViews) {
			// Zooming copies the whole image matrix rather than composing with it, so each
			// overlay's matrix matches the image exactly afterwards.
			hv.imageMatrix.set(getImageMatrix());
			hv.updateCropRect();
		}
	}

	public final void addHighlightView(CropOverlay hv) {
		highlightViews.add(hv);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < highlightViews.size(); i++) {
			highlightViews.get(i).draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Matrices are only resynced once the application singleton exists.
		if (UCPhotoShotApplication.getInstance() != null) {
			Iterator<CropOverlay> iterator = highlightViews.iterator();
			while (iterator.hasNext()) {
				CropOverlay hv = iterator.next();
				hv.imageMatrix.set(getImageMatrix());
				hv.updateCropRect();
				if (hv.focused) {
					centerOnHighlight(hv);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("chenwei", "On touch ");
		Log.e("chenwei",
			  "mHighlightViews.size()="
					  + Integer.toString(highlightViews.size()));
		// The host context must be a CropImageActivity, or this cast throws; all touch state lives
		// on that activity.
		CropImageActivity cropImage = (CropImageActivity) hostContext;
		// While a crop is running every touch is refused, and the image is not recentred either.
		if (cropImage.cropping) {
			return false;
		}

		switch (event.getAction()) {
		// Action codes 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE.
		case 0:
			if (cropImage.detecting) {
				// this is the first step, selecting a high light on the picture
				selectHighlightAt(event);
			} else {
				// second step, try to match the touched area
				int j;
				int i = 0;
				while (i < highlightViews.size()) {
					Log.e("chenwei", "action=down");
					CropOverlay hv = highlightViews.get(i);
					j = hv.hitTest(event.getX(), event.getY());

					Log.e("chenwei:", "action down " + Integer.toString(j));
					// The index moves on before the miss check, so the continue still advances;
					// the first overlay hit ends the search.
					i++;
					// 1: the touch missed this overlay
					if (j == 1) {
						continue;
					}
					activeHandle = j;
					motionView = hv;
					lastX = event.getX();
					lastY = event.getY();
					// 32: moving the whole overlay, otherwise resizing it
					motionView
							.setModifyMode(activeHandle == 32 ? ModifyMode.Move
									: ModifyMode.Grow);
					break;
				}
			}
			break;
		case 1:
			if (cropImage.detecting) {
				Iterator<CropOverlay> iterator = highlightViews.iterator();
				// i tracks the iterator's position so the focused overlay can be left out when the
				// others are hidden.
				for (int i = 0; iterator.hasNext(); i++) {
					CropOverlay hv = iterator.next();
					if (hv.focused) {
						cropImage.cropOverlay = hv;
						for (int j = 0; j < highlightViews.size(); j++) {
							if (j == i)
								continue;
							CropOverlay other = highlightViews
									.get(j);
							other.hidden = true;
						}
						centerOnHighlight(hv);
						cropImage.detecting = false;
						// Returning here skips the centerImage call below for the lift that picks
						// an overlay. When none is focused, the lift falls through, clears
						// motionView and recentres.
						return true;
					}
				}
			} else if (motionView != null) {
				centerOnHighlight(motionView);
				motionView.setModifyMode(ModifyMode.None);
			}
			motionView = null;
			break;
		case 2:
			if (cropImage.detecting) {
				Log.e("chenwei", "cropImage.mWaitingToPick");
				selectHighlightAt(event);
			} else if (motionView != null) {
				Log.e("chenwei", "mMotionHighlightView != null");
				// Movement is passed as the change since the previous event, so lastX and lastY
				// must be updated after every move.
				motionView.handleMotion(activeHandle, event.getX() - lastX,
						event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();

				// Try to scroll the view if we are near the edge of the
				// screen.
				keepHighlightVisible(motionView);
			}
			break;
		}

		switch (event.getAction()) {
		case 1:
			centerImage();
			break;
		case 2:
			// if we're not zoomed then there's no point in even allowing
			// the user to move the image around. This call to center puts
			// it back to the normalized location.
			if (getScale() == 1F) {
				centerImage();
			}
			break;
		}

		return true;

	}
}
