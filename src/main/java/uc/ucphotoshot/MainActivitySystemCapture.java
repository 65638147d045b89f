/*
 * Runs a full-screen camera screen with a live preview, zoom, flash and setting controls, a
 * capture path that can wait on a countdown, and a save path that either hands the JPEG to
 * OperActivity or returns it to the calling app. onCreate builds the CameraController, the three
 * bottom buttons, the shutter sound, an accelerometer listener, a broadcast receiver and the
 * update checks. onCameraReady then fills the controls from what CameraController reports, and
 * onResume and onPause start the preview and hold or release a screen wake lock. Several queries
 * here (getWbValue, getFlashValue, getCachedSizes, hasSwitchableCamera) return null or false until
 * cameraManager has been constructed, so they are only useful after that step of onCreate. Setting
 * ids 1 to 4 name both setting list entries and buildDialog cases, and dialogId remembers an open
 * dialog so onPause can dismiss it and onCameraReady can show it again.
 */
package uc.ucphotoshot;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import uc.base.ui.AboutDialog;
import uc.base.ui.CustomToast;
import uc.base.ui.OnIndexChangedListener;
import uc.base.ui.PrefListDialog;
import uc.base.ui.UCHoriCartoonListView;
import uc.base.ui.UCHoriIconTextView;
import uc.base.ui.UCHoriOptionMenuView;
import uc.base.ui.UCHoriSeekBar;
import uc.base.ui.UCLoopStateButton;
import uc.base.ui.UCSurfaceView;
import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.Core.UpdateChecker;
import uc.ucphotoshot.Core.UploadQueue;
import uc.ucphotoshot.UI.GalleryPicker;
import uc.ucphotoshot.UI.OperActivity;
import uc.ucphotoshot.camera.AppState;
import uc.ucphotoshot.camera.CameraController;
import uc.ucphotoshot.camera.CameraHelper;
import uc.ucphotoshot.camera.CameraPrefs;
import uc.ucphotoshot.camera.CountdownTimer;
import uc.ucphotoshot.camera.DeviceQuirks;
import uc.ucphotoshot.camera.FileUtils;
import uc.ucphotoshot.camera.ServerUrls;
import uc.ucphotoshot.camera.StorageMonitor;
import uc.uibase.OnItemClickListener;

public class MainActivitySystemCapture extends Activity
{
    /**
     * Fixed once at class load from DeviceQuirks.isMeizuM9; when true, layoutPreview forces an
     * 853x640 rear surface and updateZoomBar keeps the zoom bar hidden.
     */
    public static final boolean useFixedPreview = DeviceQuirks.isMeizuM9();

	/**
	 * Rebuilt in every onResume, so it follows whatever StorageMonitor.getStoragePath returns at
	 * that moment rather than only the value seen at construction.
	 */
	public String tmpPath = StorageMonitor.getStoragePath()+"/uccamera/tmp.jpg";
	/**
	 * While true, onKeyDown consumes every key and does nothing else; onCreate clears it after the
	 * intent is parsed and the album record is written.
	 */
	boolean initializing = true;
	/**
	 * Set by the camera and D-pad centre keys right after startCapture and cleared again in
	 * onCameraReady, so a held or repeated key cannot start a second capture in between.
	 */
	boolean capturing = false;
		
	private UCSurfaceView liveView = null; 
	CameraController cameraManager = null;
	private TextView scanResultView = null;
    UCHoriIconTextView delayStatusView = null;
    
    private static Calendar lastCalendar = null;
    
    private UCLoopStateButton leftButton = null;
    private UCLoopStateButton middleButton = null; 
    private UCLoopStateButton rightButton = null;
    
    UCHoriSeekBar zoomSeek = null;
    /**
     * Filled lazily by getCachedSizes from CameraController.getPictureRects and kept for the life
     * of the activity once it is non-null.
     */
    private ArrayList cachedSizes = null;
    private CountdownTimer delayTimer = null;
    CountdownTimer quitTimer = null;
    View maskView = null;
    
	MediaScannerConnection mediaScanner = null;
    private SoundPool soundPool = null;
    /**
     * Stays -1 until onCreate loads the shutter sound into soundPool; playShutterSound passes it
     * straight to SoundPool.play.
     */
    private int shutterSoundId = -1;
    AudioManager audioManager = null;
    private int pendingState = 0;
    /**
     * The two saved volumes use -1 to mean nothing was saved; takePicture fills them before
     * raising and muting streams, and restoreVolume reads them back.
     */
    private int savedMusicVolume = -1;
    private int savedSystemVolume = -1;
    
    private SensorManager sensorManager = null;
    private Sensor accelerometer = null;
    float sensorX = 0.0f;
    float sensorY = 0.0f;
    float sensorZ = 0.0f;
    static float zoomStep = 1.05f;

    private int retryLimit = 2;
    private int maxVolume = 8;
    /**
     * Picture rotation in degrees as chosen by updateOrientation; saveAndOpenPicture copies it
     * into AppState for the next screen.
     */
    int orientation = 90;
    UCHoriCartoonListView settingList = null;
    boolean settingsShown = false;
    static int[] flagBits = {1, 2, 4, 8, 16, 32, 64};
    UCLoopStateButton flashModeButton = null;
    StorageMonitor storage = null;
    boolean hasSdCard = false;
    private UCPhotoShotApplication app = null;
    UCHoriOptionMenuView optionMenu = null;
    /**
     * dialogId is -1 when no dialog is recorded; onPause dismisses the recorded dialog and
     * onCameraReady rebuilds and shows it.
     */
    boolean pendingDialog = false;
    int[] settingIds = null;
    CustomToast toast = null;
    int dialogId = -1;
    PowerManager.WakeLock wakeLock = null;
    /**
     * Defaults only; onCreate zeroes both and then writes the real display size, and layoutPreview
     * and the CameraController constructor read them from there.
     */
    public static int screenWidth  = 480;
    public static int screenHeight = 800;
    private final Handler mainHandler = new Handler();
	Runnable pendingRunnable = new AuthRunnable2(this); 
	private MainActivitySystemCaptureKillReceiver killReceiver;
	
	/**
	 * Handed to the CameraController constructor in onCreate, together with previewCallback.
	 */
	private Handler cameraHandler = new CaptureHandler(this);
    private Camera.PreviewCallback previewCallback = new PreviewCallbackImpl(this);
    private OnIndexChangedListener zoomListener = new ZoomListener(this);
    
    public Camera.PictureCallback pictureCallback = new SystemCapturePictureCallback(this);
    public Camera.ShutterCallback shutterCallback = new SystemCaptureShutterCallback(this);
    private OnItemClickListener imageSizeListener = new SystemCaptureImageSizeListener(this);
    private OnItemClickListener shutterListener = new SystemCaptureShutterListener(this);
    private OnItemClickListener delayListener = new SystemCaptureDelayListener(this);
    private OnItemClickListener wbListener = new SystemCaptureWhiteBalanceListener(this);
    
    private DialogInterface.OnDismissListener dismissListener = new SystemCaptureDialogDismissListener(this);
    	
    /**
     * Returns 0 when the bytes were written and -1 otherwise, including when any exception is
     * thrown inside the try. When StorageMonitor.hasEnoughSpace is false it still writes, then
     * compares the bytes written with the free space: for a 2,000,000 byte JPEG and 1,500,000
     * bytes free, size() is not smaller, so the stream is closed and -1 returned.
     */
    private static  int writeImageFile(byte[] data, String path){
    	int writeStatus = -1;
    	
    	File file = null;
    	file = new File(path);
    	
    	try
    	{
    		// An existing file does not stop the write: createNewFile just returns false and
    		// FileOutputStream then truncates the file.
    		file.createNewFile();
    		if(StorageMonitor.hasEnoughSpace()){
    			BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
    			stream.write(data);
    			stream.close();
    			
    			writeStatus = 0;
    		}
    		else{
                DataOutputStream stream = new DataOutputStream(new FileOutputStream(file));
                
                stream.write(data);
    			
    		    long availableSpace = StorageMonitor.getAvailableSpace(StorageMonitor.getStoragePath());
            	// DataOutputStream.size() counts the bytes passed to write, here data.length, so
            	// this compares the picture size with the free space on the storage path.
            	if(stream.size() < availableSpace){
            		stream.flush();
            		stream.close();
            		
            		writeStatus = 0;
            	}
            	else{
                	stream.close();
                	writeStatus = -1;
            	}

    		}
    	}
    	catch (Exception e)
    	{
    	}
    	
    	return writeStatus;
    }
    
	/**
	 * Linear search for the first entry equal to key by compareTo; a null key, or no match, gives
	 * -1, which buildDialog turns into row 0.
	 */
	private static int indexOfString(String[] strings, String key)
	{
		if (key != null)
		{
			for (int i = 0; i < strings.length; ++i)
			{
				if (0 == (strings[i].compareTo(key)))
				{
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Clears quitTimer so the next back press starts a new quit window instead of quitting; the
	 * return value is always null.
	 */
	final CountdownTimer resetQuitTimer()
	{
		this.quitTimer = null;
		return null;
	}
	
    /**
     * Sizes the preview surface for the screen area w by h. The rear camera gets the full area (or
     * 853x640 with useFixedPreview); the front camera gets the largest rectangle that keeps the
     * preview's aspect ratio.
     */
    private void layoutPreview(int w, int h)
    {
    	if (null != liveView)
    	{
    		RelativeLayout.LayoutParams options = (RelativeLayout.LayoutParams)liveView.getLayoutParams();
    		
            if (false == CameraPrefs.isFrontCamera())
        	{
            	if (MainActivitySystemCapture.useFixedPreview)
            	{
            		liveView.setFixedSize(853,640);
            		
            	}
            	else
            	{
            		liveView.setFixedSize(w, h);
            	}
        		// A LayoutParams built from width and height alone carries no rules, so rules from
        		// the layout file are dropped for the rear preview, while the front branch keeps
        		// them and adds more.
        		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(options.width, options.height);
        		liveView.setLayoutParams(layoutParams);
        	}
            else
        	{
            	int previewWidth = w;
            	int previewHeight = h;
            	
            	Camera.Size previewSize = CameraController.getLargestPreviewSize();
            	
            	if (null != previewSize)
            	{
            		Rect bounds;
            		// Aspect fitting only runs when the screen height is at least the preview
            		// height. Example with w=480, h=800 and a 640x480 preview: scaledWidth =
            		// 800*640/480 = 1066 > 480, so scaledHeight = 480*480/640 = 360 and the bounds
            		// are 480x360. With w=800, h=480 the scaled width is 640, so the bounds are
            		// 640x480.
            		if (h >= previewSize.height)
            		{
            			// keep the preview aspect ratio inside the screen
            			float scaledWidth = ((float)h * previewSize.width) / previewSize.height;
            			
            			if (scaledWidth > w)
            			{
            				float scaledHeight = ((float)w * previewSize.height) / previewSize.width;
            				bounds = new Rect(0, 0, w, (int)scaledHeight);
            			}
            			else
            			{
            				bounds = new Rect(0, 0, (int)scaledWidth, h);
            			}
            		}
            		else
            		{
            			// A preview taller than the screen is not scaled; the surface simply takes
            			// the whole w by h area.
            			bounds = new Rect(0, 0, w, h);
            		}

            		// On the GT-I9000 Gingerbread quirk the width is pinned to 360 and only the
            		// fitted height is used, and previewWidth and previewHeight keep the unfitted
            		// values.
            		if(DeviceQuirks.isGtI9000Gingerbread()){
            			if(CameraPrefs.isFrontCamera()){
                    		liveView.setFixedSize(360, bounds.height());
            			}
            		}
            		else{
                		previewWidth  = bounds.width();
                		previewHeight = bounds.height();
                		
                		liveView.setFixedSize(previewWidth, previewHeight);
            		}

            	}

                // These rules are added to the existing params object in place; the requestLayout
                // call below makes the new rules take effect.
                if(!DeviceQuirks.isGtI9000Gingerbread()){
        		options.addRule(RelativeLayout.LEFT_OF, R.id.operationBackground);
                }
        		options.addRule(RelativeLayout.CENTER_VERTICAL);
        		options.addRule(RelativeLayout.CENTER_HORIZONTAL);
        	}
        	
        	liveView.requestLayout();
    	}
    }
    
    /**
     * Only the exact strings "on" and "off" reach CameraPrefs; any other value is logged and
     * ignored, so the stored shutter preference stays as it was.
     */
    public static void setShutterPref(String value)
	{
		if (value.equals("on") || value.equals("off"))
		{
			CameraPrefs.setShutter(value);
		}
		else
		{
			// invalid parameter
			Log.i("xxx", "setShutterPref bad param[" + value + "]");
		}
	}
	
	/**
	 * The seek bar runs backwards: with a maximum of 30, progress 30 gives zoom 0 and progress 10
	 * gives zoom 20, which is why updateZoomBar resets progress to the maximum.
	 */
	final void applyZoom(int progress)
	{
		int zoom = UCHoriSeekBar.getMaxProgress() - progress;
		CameraController.setZoom(zoom);
	}
	
	// derives the picture orientation from the accelerometer readings
	final void updateOrientation(int x, int y)
	{
		// The axis with the larger reading decides, and a tie goes to y. Rear camera examples:
		// x=3, y=-8 gives 270; x=-9, y=2 gives 180; x=0, y=0 gives 90.
		if (!CameraPrefs.isFrontCamera())
		{
			if (Math.abs(x) <= Math.abs(y))
			{
				if (y >= 0)
				{
					orientation = 90;
				}
				else
				{
					orientation = 270;
				}
			}
			else if (x >= 0)
			{
				orientation = 0;
			}
			else
			{
				orientation = 180;
			}
		}
		else
		{
			// For the front camera the y-axis results are swapped (y >= 0 gives 270), unless
			// DeviceQuirks.isFrontSensorInverted, which puts back the rear mapping; the x-axis
			// results match the rear camera.
			if (Math.abs(x) <= Math.abs(y))
			{
				if (y >= 0)
				{
					orientation = 270;
				}
				else
				{
					orientation = 90;
				}
				
				if (DeviceQuirks.isFrontSensorInverted())
				{
					if (y >= 0)
					{
						orientation = 90;
					}
					else
					{
						orientation = 270;
					}
				}
			}
			else if (x >= 0)
			{
				orientation = 0;
			}
			else
			{
				orientation = 180;
			}
			
			// On the GT-I9000 Gingerbread quirk the front result is shifted by 90, so the values
			// become 90, 180, 270 or 360 rather than staying in 0 to 270.
			if (DeviceQuirks.isGtI9000Gingerbread() && CameraPrefs.isFrontCamera())
			{
				orientation += 90;
			}
		}
	}
	
	/**
	 * Does nothing until refreshSettingList has looked up settingList.
	 */
	final void setSettingListHidden(boolean hidden)
	{
		if (null != this.settingList)
		{
			if (true == hidden)
			{
				this.settingList.setVisibility(View.GONE);
			}
			else
			{
				this.settingList.setVisibility(View.VISIBLE);
			}
		}
	}
	
    /**
     * INVISIBLE rather than GONE, so the zoom bar keeps its place in the layout while hidden.
     */
    private void setZoomBarHidden(boolean hidden)
    {
        RelativeLayout zoomBar = (RelativeLayout)findViewById(R.id.zoomBar);
        
        if (null != zoomBar)
		{
			if (true == hidden)
			{
				zoomBar.setVisibility(View.INVISIBLE);
			}
			else
			{
				zoomBar.setVisibility(View.VISIBLE);
			}
		}
    }

	/**
	 * Matches a size in either orientation: a 640x480 target is found in a list holding a 480x640
	 * Rect. A null list gives false, and the entries are expected to be Rect objects.
	 */
	private static boolean containsSize(Rect targetSize, List pictureRects)
	{
		if (null != pictureRects)
		{
			pictureRects.size();
		
			for (int i = 0; i < pictureRects.size(); ++i)
			{
				Rect r = (Rect)pictureRects.get(i);
				if (((r.width() == targetSize.width()) && (r.height() == targetSize.height())) ||
					((r.width() == targetSize.height()) && (r.height() == targetSize.width())))
				{
					return true;
				}
        }
		
		return false;
		}
		
		return false;
	}
    
    final int[] getSettingIcons(int[] ids)
    {
    	return mapIconIds(ids);
    }
    
    /**
     * Maps each setting id to its icon by position: 0 switch camera, 1 image size, 2 the current
     * white balance, 3 delay, 4 shutter on or off, 6 flash off. Any other id leaves its slot at 0.
     * The result has the same length and order as ids, which is what setIconsWithBackgrounds
     * expects.
     */
    private int[] mapIconIds(int[] ids)
    {
        int iconId;
        int[] iconIds = new int[ids.length];

        // The auto icon is the starting value, so a white balance string that matches none of the
        // names below still gets the auto icon.
        iconId = R.drawable.acw90_main_setting_icon_wb_auto;
        
        for(int i = 0 ; i < iconIds.length; i++){
            if(1 == ids[i]){
                iconIds[i] = R.drawable.acw90_main_setting_icon_imagesize;
            }
            
            if(2 == ids[i]){
                // get the white balance preference
                String value = getWbValue();
                
                if (value.equals("auto")) {
                    iconId = R.drawable.acw90_main_setting_icon_wb_auto;
                } else if (value.equals("cloudy-daylight")) {
                    iconId = R.drawable.acw90_main_setting_icon_wb_cloutdaylight;
                } else if (value.equals("daylight")) {
                    iconId = R.drawable.acw90_main_setting_icon_wb_daylight;
                } else if (value.equals("fluorescent")) {
                    iconId = R.drawable.acw90_main_setting_icon_wb_fluorescent;
                } else if (value.equals("incandescent")) {
                    iconId = R.drawable.acw90_main_setting_icon_wb_incandescent;
                } else if (value.equals("shade")) {
                    iconId = R.drawable.acw90_main_setting_icon_wb_shade;
                } else if (value.equals("twilight")) {
                    iconId = R.drawable.acw90_main_setting_icon_wb_twilight;
                } else if (value.equals("warm-fluorescent")) {
                    iconId = R.drawable.acw90_main_setting_icon_wb_warmfluorescent;
                }
                
                iconIds[i] = iconId;
            }
            
            if(6 == ids[i]){
                iconIds[i] = R.drawable.acw90_main_setting_icon_flash_off;
            }
            
            if(3 == ids[i]){
                iconIds[i] = R.drawable.acw90_main_setting_icon_delaycapture;
            }
            
            if(4 == ids[i])
            {
                // get the shutter preference
                String value = CameraPrefs.getShutter();
                // Only the exact value "on" shows the shutter-on icon; every other stored value
                // shows the off icon.
                if (value.equals("on")) {
                	iconIds[i] = R.drawable.acw90_main_setting_icon_shutter_on;
                } else {
                	iconIds[i] = R.drawable.acw90_main_setting_icon_shutter_off;
                }
                
            }

            if(0 == ids[i]){
            	iconIds[i] = R.drawable.acw90_main_setting_icon_switch_camera;
            }



        }
        
        
        return iconIds;
    }
    
	/* package private */ final void showToast(int resourceId, int duration)
	{
    // Takes the density for showCustom, cancels any toast still on screen so toast tracks a single
    // CustomToast, and reads the current display size into locals that hide the static screen
    // fields.
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    
		cancelToast();
		
    Display display = getWindowManager().getDefaultDisplay();
    int screenWidth = display.getWidth();
    int screenHeight = display.getHeight();
    
		toast = new CustomToast(this);
		toast.setText(resourceId);
		toast.setLayoutSize(duration, screenWidth, screenHeight);
		
		toast.showCustom(dm.density);
	}
	
	// lays out the preview and sets up the controls that depend on the camera parameters
	final void onCameraReady()
	{
		// Runs the setup that needs camera parameters, in order: preview size, size cache, flash
		// button, zoom bar, setting list and delay status. After that it clears capturing and
		// reopens a recorded dialog.
		layoutPreview(MainActivitySystemCapture.screenWidth, MainActivitySystemCapture.screenHeight);
		// Called for its side effect: hasCachedSizes goes through getCachedSizes, which stores the
		// picture size list in cachedSizes on API 5 and later.
		hasCachedSizes();
		
		if (true == hasCachedSizes())
		{
			getCachedSizes();
		}
		
		if (CameraController.isApi5OrLater && (null != getWbModes()))
		{
			getWbModes();
		}
		
		if (true == hasFlashModes())
		{
			// Each supported flash mode becomes one button state whose id is its index, so for
			// [auto, on, off] the states are [0, 1, 2] and the icon array has 6 slots.
			String[] flashModes = getFlashModes();
			int[] states;
			
			if (null != flashModes)
			{
				states = new int[flashModes.length];
				
				for (int i = 0; i < flashModes.length; ++i)
				{
					states[i] = i;
				}
			}
			else
			{
				states = null;
			}
			
			int count = states.length;
			String[] modes = getFlashModes();
			int[] icons = new int[count * 2];
			
			for (int i = 0; i < count; ++i)
			{
				int icon;
				
				// The flash code of each mode picks its icon, and an unknown code falls back to
				// the auto icon. Each state fills two neighbouring slots with the same icon, so
				// mode i owns slots 2i and 2i+1.
				switch (CameraPrefs.getFlashCode(modes[i]))
				{
				case 48:
					icon = R.drawable.acw90_main_title_flash_auto;
					break;
				case 49:
					icon = R.drawable.acw90_main_title_flash_on;
					break;
				case 50:
					icon = R.drawable.acw90_main_title_flash_off;
					break;
				case 51:
					icon = R.drawable.acw90_main_title_flash_redeye;
					break;
				default:
					icon = R.drawable.acw90_main_title_flash_auto;
					break;
				}
				
				icons[i * 2] = icon;
				icons[i * 2 + 1] = icon;
			}
			
			String flashValue = getFlashValue();
			// The flash list comes from getSupportedFlashModes, the same source used by
			// getFlashModes and getFlashValue. That keeps the state indexes and the stored
			// preference index aligned.
			List modeList = CameraController.getSupportedFlashModes();
			
			if (null != modeList)
			{
				int selected = -1;
				
				// The loop keeps the last index whose mode equals the stored flash value, or -1
				// when none does; the button then starts on that state, or on state 0.
				for (int j = 0; j < modeList.size(); ++j)
				{
					selected = (0 == flashValue.compareTo((String)modeList.get(j))) ? j : selected;
				}
				
				if (-1 != selected)
				{
					this.flashModeButton.setLoopFromIds(states, selected, icons);
				}
				else
				{
					this.flashModeButton.setLoopFromIds(states, 0, icons);
				}
			}
			
			// The state listener is attached only after the states exist, and is replaced each
			// time onCameraReady runs.
			SystemCaptureFlashModeListener flashListener = new SystemCaptureFlashModeListener(this);
			this.flashModeButton.setStateListener(flashListener);
		}
		
		// Visibility is decided on its own, so a camera with no flash modes hides the button even
		// though no states were set.
		if (hasFlashModes())
		{
			this.flashModeButton.setVisibility(View.VISIBLE);
		}
		else
		{
			this.flashModeButton.setVisibility(View.GONE);
		}
		
		updateZoomBar();
		refreshSettingList();
		updateDelayStatus();
		// Clearing capturing here lets the camera key start a new capture once the camera has
		// reported ready again.
		this.capturing = false;
		
		// dialogId is still set when onPause dismissed a dialog, so that dialog is rebuilt with
		// fresh camera data and shown again.
		if (-1 != this.dialogId)
		{
			buildDialog(this.dialogId).show();
		}
	}
	
	final void showShortToast(int resourceId)
	{
		showToast(resourceId, Toast.LENGTH_SHORT);
	}

	/**
	 * true shows the focused image and false the focusing image; onResume sets focusing and
	 * showFocusedIndicator sets focused.
	 */
	private void setFocusIndicator(boolean isFocused)
    {
   		ImageView focusedView = (ImageView)findViewById(R.id.focusStatus);
    	
   		if (isFocused)
   		{
   			focusedView.setImageResource(R.drawable.main_focused);
   		}
   		else
   		{
   			focusedView.setImageResource(R.drawable.main_focusing);
   		}
    }
	
	final void showFocusedIndicator()
	{
		setFocusIndicator(true);
	}
    
    public static String getShutterPref()
	{
		return CameraPrefs.getShutter();
	}
    
    /**
     * An interactive list is only disabled and its visibility is left to the list; enabling also
     * makes it visible, since setSettingListHidden may have hidden it.
     */
    final void toggleSettingList()
    {
    	if (this.settingList.isInteractive())
    	{
    		this.settingList.disable();
    	}
    	else
    	{
    		this.settingList.enable();
    		this.settingList.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Only "on" and "off" have their own text; auto, red-eye and any other value show the auto
     * text. The toast is shown for a display duration of 300 with a layout duration of 0.
     */
    final void showFlashModeToast()
    {
    	String flashValue = getFlashValue();
    	getApplicationContext().getResources().getString(R.string.main_toast_set_flash_mode);
    	String text;
    	
    	if (0 == flashValue.compareTo("on"))
    	{
    		text = getApplicationContext().getResources().getString(R.string.main_toast_set_flash_mode_on);
    	}
    	else if (0 == flashValue.compareTo("off"))
    	{
    		text = getApplicationContext().getResources().getString(R.string.main_toast_set_flash_mode_off);
    	}
    	else
    	{
    		text = getApplicationContext().getResources().getString(R.string.main_toast_set_flash_mode_auto);
    	}
    	
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	
    	cancelToast();
    	
    	Display display = getWindowManager().getDefaultDisplay();
    	int screenWidth = display.getWidth();
    	int screenHeight = display.getHeight();
    	
    	toast = new CustomToast(this);
    	toast.setText(text);
    	toast.setDisplayDuration(300);
    	toast.setLayoutSize(0, screenWidth, screenHeight);
    	toast.showCustom(dm.density);
    }
    
	/**
	 * Rebuilds the setting list from current camera capabilities. Ids are added in a fixed order:
	 * 0 if the camera can switch, 1 if image size applies, 2 if white balance modes exist, 3
	 * always, 4 on models DeviceQuirks does not list. settingIds keeps the id for each position.
	 */
	final void refreshSettingList()
	{
		// settings
		this.settingList = (UCHoriCartoonListView)findViewById(R.id.main_setting_list);
		
		ArrayList settingList = new ArrayList<Integer>();

		if(true == hasSwitchableCamera()){
			settingList.add(0);
		}

		boolean hasImageSize;
		
		// if this is from an external call, then check the mode
		if ((true == AppState.isExternalCall()) && (null != AppState.getSourceUri()))
		{
			// For an external call that came with a source URI, the image size entry appears only
			// in mode 2; otherwise it appears when CameraController reports at least one picture
			// size.
			hasImageSize = (AppState.getMode() == 2);
		}
		else
		{
			// check ALL parameters
			List sizes = CameraController.getPictureRects();
			hasImageSize = (null != sizes) && (sizes.size() > 0);
		}
		
		if (true == hasImageSize)
		{
			settingList.add(1);
		}
		
		boolean hasWb = (null != getWbModes());
		
		if (true == hasWb)
		{
			settingList.add(2);
		}
		
		// Delay capture is added unconditionally, so the list always has at least one entry and
		// bgIds below is never empty.
		settingList.add(3);
		
		
		if(DeviceQuirks.isModelNotListed())
		{
			settingList.add(4);
		}
		
		int[] ids = new int[settingList.size()];
		
		for(int j = 0; j < settingList.size(); j++){
			ids[j] = (Integer) settingList.get(j);
		}
		
		this.settingIds = ids; 
				
		int[] settingIcons = mapIconIds(settingIds);
		int[] bgIds = new int[settingIcons.length];

		// A single entry gets only the top background. For three ids such as [1, 2, 3] the loop
		// gives top, mid, mid, and the line after it turns the last one into bottom.
		if(bgIds.length <= 1){
			bgIds[0] = R.drawable.acw90_main_setting_bg_top;
		}
		else{
			for(int j = 0; j < bgIds.length; j++){
				switch(j){
				case 0:
					bgIds[0] = R.drawable.acw90_main_setting_bg_top;
					break;
				default:
					bgIds[j] = R.drawable.acw90_main_setting_bg_mid;
					break;
				}
			
			}
			bgIds[bgIds.length - 1] = R.drawable.acw90_main_setting_bg_bottom;
		}
		this.settingList.setIconsWithBackgrounds(bgIds, settingIcons);
			
		SystemCaptureOptionListener listener = new SystemCaptureOptionListener(this);
		this.settingList.setSelectionListener(listener);
		// The list is stopped after setup, whatever state it had before the rebuild.
		this.settingList.stop();
	}
	
	/**
	 * Reads the stored delay index and looks it up in the delay_shoot_entry_list_value array; with
	 * an array [0, 3, 5, 10] and index 2 the result is 5, and index 0 gives 0, meaning capture at
	 * once.
	 */
	private int getDelaySeconds()
	{
		int delaySeconds = 0;
		int[] delayList = getApplicationContext().getResources().getIntArray(R.array.delay_shoot_entry_list_value);
		if (delayList[CameraPrefs.getDelayCapture()] != 0)
		{
			delaySeconds = delayList[CameraPrefs.getDelayCapture()];
		} 
		return delaySeconds;
	}
	
	/**
	 * Copies the supported flash modes into an array; a null or empty list gives null, which
	 * hasFlashModes and onCameraReady read as no flash support.
	 */
	final String[] getFlashModes()
	{
		List modeList = CameraController.getSupportedFlashModes();
		String[] modes = null;
		
		if ((null != modeList) && (modeList.size() > 0))
		{
			modes = new String[modeList.size()];
            
			for (int i = 0; i < modeList.size(); ++i)
			{
				modes[i] = (String)modeList.get(i);
			}
		}
		
		return modes;
	}
    
	/**
	 * Caches the first non-null picture size list. If the list is null because there is no camera
	 * manager, it is fetched again on the next call.
	 */
	final ArrayList getCachedSizes()
	{
		if (null != this.cachedSizes)
		{
			return this.cachedSizes;
		}
		else
		{
			if (null != cameraManager)
			{
				// The list is fetched only once cameraManager exists, so a call made before the
				// controller is constructed leaves the cache empty and is retried next time.
				this.cachedSizes = CameraController.getPictureRects();
			}
			
			return this.cachedSizes;
		}
	}
    
	/**
	 * Same copy as getFlashModes for white balance modes; null means white balance is not offered,
	 * which keeps id 2 out of the setting list and buildDialog.
	 */
	final String[] getWbModes()
	{
		List modeList = CameraController.getSupportedWhiteBalances();
		String[] modes = null;
		
		if ((null != modeList) && (modeList.size() > 0))
		{
			modes = new String[modeList.size()];
            
			for (int i = 0; i < modeList.size(); ++i)
			{
				modes[i] = (String)modeList.get(i);
			}
		}
		
		return modes;
	}
	
	final void hideOptionMenu()
	{
		this.optionMenu.hide();
	}
	
	/**
	 * Maps each supported white balance value to its translated label by position in two parallel
	 * resource arrays, e.g. a value found at index 2 of sdk_whitebalance_value takes index 2 of
	 * translate_whitebalance_value. A value with no match, or arrays of different lengths, leaves
	 * a null label.
	 */
	private String[] getWbDisplayNames()
	{
		String[] translations = null;
		String[] wbModes = getWbModes();
		
		if (null != wbModes)
		{   
			translations = new String[wbModes.length];
			
			for (int i = 0; i < wbModes.length; ++i)
			{
				Context context = getApplicationContext();
				String mode = wbModes[i];
				String[] sdkValues = context.getResources().getStringArray(R.array.sdk_whitebalance_value);
				String[] displayValues = context.getResources().getStringArray(R.array.translate_whitebalance_value);
				String displayName = null;
				
				// map the camera parameter value to its translated name
				if ((null != sdkValues) && (null != displayValues) && (sdkValues.length == displayValues.length))
				{
					for (int j = 0; j < sdkValues.length; ++j)
					{
						if (0 == sdkValues[j].compareTo(mode))
						{
							displayName = displayValues[j];
							break;
						}
					}
				}
				
				translations[i] = displayName;
			}
		}
		
		return translations;
	}
	
	/**
	 * Looks up the stored white balance index in the supported list; gives null before
	 * cameraManager exists or when the camera reports no list.
	 */
	private String getWbValue()
	{
		String result = null;
		
		if (null != this.cameraManager)
		{
			List modeList = CameraController.getSupportedWhiteBalances();
			
			if (null != modeList)
			{
				result = (String)modeList.get(CameraPrefs.getWhiteBalance());
			}
		}
		
		return result;
	}
	
	/**
	 * Same lookup for the stored flash index; also null when the supported list is empty.
	 */
	final String getFlashValue()
	{
		String result = null;
		if (null != this.cameraManager)
		{
			List modeList = CameraController.getSupportedFlashModes();
			
			if ((null != modeList) && (modeList.size() > 0))
			{
				result = (String)modeList.get(CameraPrefs.getFlashMode());
			}
		}
		
		return result;
	}
	
	
	/**
	 * Builds one dialog icon per supported white balance mode from its code; a code outside 16 to
	 * 23 is logged and leaves that slot 0. The array lines up with getWbDisplayNames, and both are
	 * passed to the white balance dialog.
	 */
	private int[] getFlashIconIds()
	{
		int[] ids;
		int index;
		String[] wbModes = getWbModes();
		
		if (null != wbModes)
		{
			ids = new int[wbModes.length];
			
			for (int i = 0; i < wbModes.length; ++i)
			{   
				index = CameraPrefs.getWhiteBalanceCode(wbModes[i]);
				
				switch (index)
				{
				case 16:
							ids[i] = R.drawable.main_dlg_icon_wb_auto;
							break;
				case 17:
							ids[i] = R.drawable.main_dlg_icon_wb_cloutdaylight;
							break;
				case 18:
							ids[i] = R.drawable.main_dlg_icon_wb_daylight;
							break;
				case 19:
							ids[i] = R.drawable.main_dlg_icon_wb_fluorescent;
							break;
				case 20:
							ids[i] = R.drawable.main_dlg_icon_wb_incandescent;
							break;
				case 21:
							ids[i] = R.drawable.main_dlg_icon_wb_shade;
							break;
				case 22:
							ids[i] = R.drawable.main_dlg_icon_wb_twilight;
							break;
				case 23:
							ids[i] = R.drawable.main_dlg_icon_wb_warmfluorescent;
							break;
				default:
							Log.e("xxx", "UCCamera:getPrefFlashResArray() invalid key[" + index + "]"); 
							break;
				}
			}
		}
		else
		{
			ids = null;
		}
		
		return ids;
	}

	/**
	 * Below API 5 this is false without querying the camera; otherwise it also fills cachedSizes
	 * through getCachedSizes.
	 */
	final boolean hasCachedSizes()
    {
    	return false == CameraController.isApi5OrLater ? false : (null != getCachedSizes());
    }
	
    final boolean hasFlashModes()
    {
        return false == CameraController.isApi5OrLater ? false : (null != getFlashModes());
    }
    
	final void updateZoomBar()
    {
		boolean hasZoom = false;
		
		if (false == CameraController.isApi5OrLater)
		{
			hasZoom = false;
		}
		else
		{
			// isZoomSupported is only asked on API 5 and later.
			hasZoom = (true == CameraController.isZoomSupported());
		}
		
    	// The zoom bar shows only on API 5 or later, when CameraController.isZoomSupported() is
    	// true, and without the fixed preview. Progress is reset to the maximum, which applyZoom
    	// turns into zoom 0.
    	if ((false == hasZoom) || useFixedPreview)
    	{
    		setZoomBarHidden(true);
    	}
    	else
    	{
    		setZoomBarHidden(false);
    	    
    		zoomSeek.setProgress(UCHoriSeekBar.getMaxProgress());
    	}
    }
	
    /**
     * A zero delay hides the seconds text and puts the middle button in state 0; a delay of 5
     * shows "5" and uses state 1. Both views are checked for null because this also runs from
     * onCreate and onResume.
     */
    final void updateDelayStatus() {
        if (null != delayStatusView) {
            int delaySeconds = getDelaySeconds();
            if (delaySeconds == 0) {
                delayStatusView.setVisibility(View.INVISIBLE);
            } else {
                delayStatusView.setVisibility(View.VISIBLE);
                delayStatusView.setText(Integer.toString(delaySeconds));
            }
        }

        if (null != middleButton) {
            if (getDelaySeconds() == 0) {
                middleButton.setState(0);
            } else {
                middleButton.setState(1);
            }
        }
    }
    
    
    /**
     * Stores storage availability in hasSdCard, which the capture key and saveAndOpenPicture read
     * later. At most one toast appears, and missing storage is reported before lack of space.
     */
    private void checkSdCard(){
    	hasSdCard = StorageMonitor.isStorageAvailable();

    	if(false == hasSdCard){
    	      showToast(R.string.main_notify_no_sd, Toast.LENGTH_SHORT);
    	}
    	else if(false == StorageMonitor.hasEnoughSpace()){
    		showToast(R.string.main_reach_sd_limit, Toast.LENGTH_SHORT);
    	}
    }

    /**
     * False until cameraManager exists. A switch state of STATE_SUPPORTED is enough; otherwise
     * more than one camera reported by CameraHelper also counts.
     */
    private boolean hasSwitchableCamera(){
    	boolean result = false;
    	
    	if(null != cameraManager){
    		int switchState = CameraController.getSwitchCameraState();
    		if(CameraPrefs.STATE_SUPPORTED == switchState){
    			result = true;
    		}
    		else{
    			result = (CameraHelper.getCameraCount(null) > 1);
    		}
    	}
    	
    	return result;
    }
    
	private SensorEventListener sensorListener = new SensorListener(this);
    int lastPrime = 31;
    
    
    int[] primes = new int[]{2, 3, 5, 7, 11, 13, 17, 19, 23, 29, lastPrime};
    
	/**
	 * Cancels and forgets the current toast so the next one starts from a fresh CustomToast.
	 */
	final void cancelToast()
	{
		if (null != toast)
		{
			toast.cancel();
			toast = null;
		}
	}
	
	/**
	 * Builds root + "/" + APP_NAME + "/galleryicon", e.g. "/sdcard/App/galleryicon" for a root of
	 * "/sdcard" and an app name of "App". APP_NAME is set at the start of onCreate, so calls must
	 * come after it. onCreate and onResume decode this path as a bitmap when it exists.
	 */
	private static String getGalleryIconDir()
	{
		String iconPath = "";
		String root = StorageMonitor.getStoragePath();
		String directory = "/";
		String name = ServerUrls.APP_NAME;
		String parent = "galleryicon";

		iconPath = root + directory + name + "/" + parent;
		return iconPath;
	}
	
    /**
     * Builds the dialog for a setting id: 1 image size, 2 white balance, 3 delay, 4 shutter, 5
     * about; any other id gives null. Each list dialog preselects the stored choice and sends its
     * result to the matching listener, with dismissListener attached.
     */
    public final Dialog buildDialog(int id) {
        Dialog dialog = null;
        String[] wbModes = null;
        Resources res = getResources();
        PrefListDialog menu = null;

		// A dialog already recorded is dismissed first, and dialogId takes the new id only in that
		// case; when dialogId is -1 it stays -1 here.
		if (-1 != dialogId){
			dismissDialog(dialogId);
			dialogId = id;
		}
		
		menu = new PrefListDialog(this);		
        	
		switch (id){
			case 5:
				AboutDialog aboutDialog = new AboutDialog (this);
				dialog = aboutDialog;
				break;
	        case 1:
				List sizes = CameraController.getPictureRects();
				String[] rectDimensions = null;
	    	
				if (null == sizes)
				{
					rectDimensions = null;
				}
				else
				{
					rectDimensions = new String[sizes.size()];
		    	
					for (int i = 0 ; i < sizes.size(); ++i)
					{
						Rect r = (Rect)sizes.get(i);
						// Each size is shown as width*height, e.g. "640*480", in the order
						// getPictureRects returns them, so row i matches index i of that list.
						String s = r.width() + "*" + r.height();
						rectDimensions[i] = s;
					}
				}
		
				// Without picture sizes, the dialog is returned with no list set up.
				if (null != rectDimensions)
				{
		    	    menu.setupList(this, rectDimensions.length, rectDimensions, null);
		            menu.setTitle(R.string.main_pref_title_imagesize);
	    
					int selectedIndex = CameraPrefs.getImageSize();
							
					menu.setListener(imageSizeListener);
					menu.setOnDismissListener(dismissListener);

		    		// With no stored size (-1), the row matching VGA as found by
		    		// CameraPrefs.findVgaIndex is preselected, which matches the 640x480 default
		    		// startCapture prefers.
		    		if (-1 == selectedIndex)
		    		{
		    			menu.setSelectedIndex(CameraPrefs.findVgaIndex(CameraController.getPictureRects()));
		    		}
		    		else
		    		{
		    			menu.setSelectedIndex(selectedIndex);
		    		}
				}
	    		dialog = menu;
	    	
	        	break;  

	        case 2:
				wbModes = getWbModes();

				if (null != wbModes)
	    		{   
		    		// Labels come from getWbDisplayNames and icons from getFlashIconIds, both
		    		// built from the same getWbModes list, so row i is supported mode i.
		    		menu.setupList(this, wbModes.length, getWbDisplayNames(), getFlashIconIds());
		    		menu.setTitle(R.string.main_pref_title_whitebalance);
					int selected = CameraPrefs.getWhiteBalance();
		    		
		    		if(-1 != selected){
		    			menu.setSelectedIndex(selected);
		    		}
		    		else{
		    			menu.setSelectedIndex(0);
		    		}
					menu.setListener(wbListener);
					menu.setOnDismissListener(dismissListener);
	    		}

	    		dialog = menu;
	    		
	    		break;

	        case 4:
				String[] shutterModes = res.getStringArray(R.array.dialog_pref_shutter_list);
	    		menu.setupList(this, shutterModes.length, shutterModes, null);
	    		menu.setTitle(R.string.main_pref_title_shutter);
	    		// The selection is the position of the stored shutter value in
	    		// CameraPrefs.SHUTTER_OPTIONS, applied to the rows read from
	    		// dialog_pref_shutter_list; a value not found selects row 0.
	    		int shutterIndex = indexOfString(CameraPrefs.SHUTTER_OPTIONS, CameraPrefs.getShutter());
	    			    		
	    		if(-1 != shutterIndex){
	    			menu.setSelectedIndex(shutterIndex);
	    		}
	    		else{
	    			menu.setSelectedIndex(0);
	    		}
	    		
	    		menu.setListener(shutterListener);
				menu.setOnDismissListener(dismissListener);
	    		
				dialog = menu;
	    		
	    		break;

	        case 3:
				String[] delayCapsList = res.getStringArray(R.array.dialog_pref_delaycapture_list);
				
				menu.setupList(this, delayCapsList.length, delayCapsList, null);
	            menu.setTitle(R.string.main_pref_title_delaycapture);
	            
	            int delayId = CameraPrefs.getDelayCapture();
				
				if(-1 != delayId){
					menu.setSelectedIndex(delayId);
				}
				else{
					menu.setSelectedIndex(0);
				}
				menu.setListener(delayListener);
				menu.setOnDismissListener(dismissListener);
	            
	    		dialog = menu;
	    		
	    		break;

	        default:
	        	dialog = null;
	    }

        return dialog;
    }
    

    /**
     * The preview is stopped before GalleryPicker starts; onResume starts it again when this
     * activity comes back. A missing activity only shows a long toast.
     */
    protected final void openGallery(){
        try {
            CameraController.stopPreview();
            HistoryDb.getInstance(this);
            
            Intent intent = new Intent(this, GalleryPicker.class);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            this.showToast(R.string.no_activity_found, Toast.LENGTH_LONG);
        }
    }

	/**
	 * Writes the JPEG to the "tmp" file in today's directory, then takes one of three exits. With
	 * return data and an output URI, it copies the bytes there and finishes with RESULT_OK. With
	 * return data but no URI, it returns a 1/6 scale bitmap. Otherwise it opens OperActivity with
	 * the write status and orientation in AppState.
	 */
	protected final void saveAndOpenPicture(byte[] data) throws IOException
	{
		app.recycleBitmap();
        Intent intent = new Intent(MainActivitySystemCapture.this, OperActivity.class);
		// The path goes into AppState before the write, and writeImageFile reads it back from
		// there.
		AppState.setFilePath(FileUtils.getTodayDirectory()+"tmp");
        int writeStatus = writeImageFile(data, AppState.getFilePath());

        
        // image_param is 1 with storage and 3 without; an external call then replaces it with 4
        // and adds the backup URL.
        if (true == this.hasSdCard) {                    
            intent.putExtra("image_param", 1);
        } else {        	
        	intent.putExtra("image_param", 3);
        }


        if(AppState.isExternalCall()){
        	intent.putExtra("image_param", 4);
        	intent.putExtra("backupurl", AppState.getBackupUrl());
        }

        if (AppState.isReturnData()) {
        	
        	Uri target = AppState.getOutputUri();
        	if(null != target){
        		OutputStream outputStream = null;
        		try {
            		outputStream = getContentResolver().openOutputStream(target);
					outputStream.write(data);
					outputStream.close();
					
					setResult(RESULT_OK);
		            finish();
				} catch (IOException e) {
					// On a write failure the method returns with no result set and the activity
					// stays open; the finally block still closes the stream.
					return;
				}
				finally{
					if (null != outputStream) {
						outputStream.close();
					}
				}
        	}
        	else{
                Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
                int fullW = b.getWidth();
                int fullH = b.getHeight();
                
                // Integer division sets the thumbnail size: a 2048x1536 picture becomes 341x256,
                // drawn scaled into the new bitmap before the full-size bitmap is recycled.
                Bitmap retImage = Bitmap.createBitmap(fullW/6, fullH/6,
                                                  Bitmap.Config.ARGB_8888);
                Canvas theCanvas = new Canvas();
                theCanvas.setBitmap(retImage);
                theCanvas.drawBitmap(b, null, new Rect(0, 0, fullW/6, fullH/6), new Paint());
                b.recycle();

                setResult(RESULT_OK, (new Intent()).setAction("inline-data").putExtra("data", retImage));            	
            	finish();

        	}
        } else {
		    // reset runs first, so the save result and orientation set just after it are what the
		    // next screen finds in AppState.
		    AppState.reset();
		    AppState.setSaveResult(writeStatus);
		    AppState.setOrientation(orientation);
		    startActivity(intent);
        }
	}
	
	/**
	 * On models DeviceQuirks does not list, with the shutter set to "on", the music stream is
	 * raised to its maximum for the bundled shutter sound and the system stream is muted, after
	 * saving both levels. If the capture call throws, restoreVolume undoes this at once.
	 */
	protected final void takePicture(){
		
		// disable the shutter sound
		if ((DeviceQuirks.isModelNotListed()) && true == getShutterPref().equals("on"))
		{
			savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// This local hides the maxVolume field; the value used is the stream's real maximum
			// from AudioManager.
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			
			savedSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
			audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
		}

		try{
			CameraController.prepareTakePicture();
			this.cameraManager.takePicture(this.shutterCallback, this.pictureCallback);
		}
		catch(Exception e){
			restoreVolume(); //in case of exception no callback comes, something is wrong with the camera
		}
	}
	
	/**
	 * Stores the white balance index and passes the matching entry of the supported white balance
	 * list to CameraController.applyWhiteBalance.
	 */
	public final void setWhiteBalance(int index)
	{
		CameraPrefs.setWhiteBalance(index);
        CameraController.applyWhiteBalance((String)CameraController.getSupportedWhiteBalances().get(index));
	}
	
	/**
	 * Chooses the picture size, applies it with the current flash and white balance, then shoots
	 * at once or after the delay. The stored index wins. With none stored, 640x480 is used if the
	 * camera lists it in either orientation, else the first listed size. Without a list, the
	 * fallback is 1024x768 on the ZTE TU880 quirk and 640x480 elsewhere.
	 */
	protected final void startCapture(){
		int delay = this.getDelaySeconds();
		int idx = CameraPrefs.getImageSize();
		Rect size = null;
		
		if (null != this.cameraManager)
		{
			List pictureRects = CameraController.getPictureRects();
			
			if (-1 != idx)
			{
				if (null != pictureRects)
				{
					// The stored index is used as a direct position in getPictureRects, the same
					// order in which buildDialog lists the sizes.
					size = (Rect)pictureRects.get(idx);
				}
			}
			else
			{
				Rect vga = new Rect(0, 0, 640, 480);

				if (true == containsSize(vga, pictureRects))
				{
					size = vga;
				}
				else if (null != pictureRects)
				{
					size = (Rect)pictureRects.get(0);
				}
			}
		}
		
		if (null == size)
		{
			if(DeviceQuirks.isZteTU880()){
				size = new Rect(0, 0, 1024, 768);
			}
			else{
				size = new Rect(0, 0, 640, 480);
			}
		}

		if (null != size)
		{
			Log.e("xxx", "camera size:" + "w:" + size.width() + ";h:" + size.height() );
			
			// These may be null when the camera reports no white balance or flash list; they are
			// passed through as they are.
			String wb = getWbValue();
			String flash = getFlashValue();
			CameraController.applyPictureSettings(size.width(), size.height(), flash, wb);
		}

		if (0 == delay) {
			this.takePicture();
		} else {
			if (null == delayTimer) {
				// The countdown length is in milliseconds: a 5 second delay gives 5000. A timer
				// already present is cancelled and started again rather than replaced, so only one
				// countdown runs.
				delayTimer = new SystemCaptureCountdownTimer (this, delay * 1000L);
				delayTimer.start();
			} else {
				delayTimer.cancel();
				delayTimer.start();
			}
		}                
	}
	
	/**
	 * Puts back the volumes saved by takePicture. It runs only under the same device and
	 * shutter condition, and skips a stream whose saved value is still -1.
	 */
	public final void restoreVolume()
	{
		// reset the sound
		if ((DeviceQuirks.isModelNotListed()) && true == getShutterPref().equals("on"))
		{
			// The music stream is set twice: first unconditionally with
			// FLAG_REMOVE_SOUND_AND_VIBRATE, then with no flags only when a value was saved. The
			// system stream is restored between the two.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume,
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

			if (-1 != savedSystemVolume)
			{
				audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, savedSystemVolume, 0);
			}
		
		    if (-1 != savedMusicVolume)
		    {
		    	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);    
		    }
		}
	}
	
	/**
	 * Plays the bundled shutter sound only under the same condition that boosted the music stream
	 * in takePicture.
	 */
	public final void playShutterSound()
	{
        if ((DeviceQuirks.isModelNotListed()) && true == getShutterPref().equals("on"))
        {
            // Plays the sound loaded in onCreate at full left and right volume, once, at normal
            // rate; it goes through the music stream that takePicture raised.
            soundPool.play(shutterSoundId, 1.0f, 1.0f, 0 /* priority */, 0 /* repeat mode */, 1.0f /* play back rate */);        
        }
	}
	
	/**
	 * Hides the surface and shows the mask layout; onResume reverses both steps.
	 */
	public final void showMask()
	{
		liveView.hide();		
		((LinearLayout) findViewById(R.id.main_mask)).setVisibility(View.VISIBLE);
	}
	
	final public void refreshPreview()
	{
		// The setting list is rebuilt after the restart because its entries come from what
		// CameraController reports for the current camera.
		this.cameraManager.restartCamera();
		refreshSettingList();
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data)            
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (Activity.RESULT_OK == resultCode)  
		{  
			String path = null;
			Intent intent = null;
			
			switch (requestCode)
			{
			case 3:
					path = FileUtils.getPathFromUri(MainActivitySystemCapture.this, data.getData());
				if ((null != path) && (path.length() > 0)){

					intent = new Intent(MainActivitySystemCapture.this, OperActivity.class);
		            intent.putExtra("image_param", 0);
		            AppState.setFilePath(path);
		            startActivity(intent);
				}
				else
				{
					this.showToast(R.string.main_toast_bad_gallery_param, Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
    	    }
		}
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState)            
	{
        // APP_NAME must be set before getGalleryIconDir runs further down, since that path
        // includes it.
        ServerUrls.APP_NAME = getApplicationContext().getResources().getString(R.string.app_name);
        // The static screen size is zeroed first and only filled from the display after the
        // content view is set.
        MainActivitySystemCapture.screenWidth = 0;
        MainActivitySystemCapture.screenHeight =0;

        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main_hori);
        
        // The intent is parsed before any AppState query, including isDirectLaunch and
        // isExternalCall below.
        AppState.parseIntent(getIntent());
        
        if(!AppState.isDirectLaunch()){
        	HistoryDb.getInstance(this).addAlbumRecord(true);
        }
        else{
        	HistoryDb.getInstance(this).addAlbumRecord(false);
        }
		
		// From here on onKeyDown handles keys instead of swallowing them.
		initializing = false;
		
		Display display = getWindowManager().getDefaultDisplay();
		MainActivitySystemCapture.screenWidth = display.getWidth();
	    MainActivitySystemCapture.screenHeight = display.getHeight();
		
		this.app = (UCPhotoShotApplication)getApplication();
		
		// get the text box to show results
		 this.scanResultView = (TextView)findViewById(R.id.txtScanResult);
		
		// Preferences must be initialised before any CameraPrefs read or write. The rear camera is
		// chosen on each create, and an external call in mode 2 may switch to the front one below.
		CameraPrefs.initialize(getPreferences(MODE_PRIVATE));
		CameraPrefs.setCameraFrontRear("pref_camera_rear");

		// get the preview surface view
		this.liveView = (UCSurfaceView)findViewById(R.id.liveView);
        
        SurfaceHolder holder = this.liveView.getHolder();
        Handler handler = this.cameraHandler;
       
        this.getWbValue();
		// The controller gets the preview surface, the handler, the preview callback and the
		// screen size; the capability queries in this class depend on this object existing.
		cameraManager = new CameraController(holder, 
											 handler, 
											 previewCallback, 
											 MainActivitySystemCapture.screenWidth, 
											 MainActivitySystemCapture.screenHeight);


       // hasSwitchableCamera needs cameraManager, so this check has to follow its construction.
       if ((true == AppState.isExternalCall()) && (2 == AppState.getMode()))
       {
        	// if we have a front camera, use it to give the user what he wants
        	if (true == this.hasSwitchableCamera())
        	{
                CameraPrefs.setCameraFrontRear("pref_camera_front");
            }
        }
        
        // This first layout uses the full screen size; onCameraReady lays the preview out again
        // once the camera is ready.
        layoutPreview(MainActivitySystemCapture.screenWidth, MainActivitySystemCapture.screenHeight); // set preview size and layout

        this.leftButton = (UCLoopStateButton)findViewById(R.id.operationLButton);
        
        int[] ids = getResources().getIntArray(R.array.lsk_gallery);
        TypedArray drawables = getResources().obtainTypedArray(R.array.main_lsk_togallery_state_icon);
        TypedArray bgs = getResources().obtainTypedArray(R.array.main_lsk_togallery_background);

        String iconPath = getGalleryIconDir();
        File iconFile = new File(iconPath);
        
        // If the gallery icon file exists, the same decoded drawable fills both button states;
        // otherwise the icons come from the typed array resources.
        if(iconFile.exists()){        
            Drawable d = new BitmapDrawable(BitmapFactory.decodeFile(getGalleryIconDir()));
            Drawable[] du = new Drawable[2];
            du[0] = d;
            du[1] = d;
			
            this.leftButton.setLoopFromDrawables(ids, du, bgs);
        }
        else{
        	this.leftButton.setLoopFromTypedArrays(ids, drawables, bgs, 1, 0);
        }
        
        SystemCaptureGalleryListener leftButtonListener = new SystemCaptureGalleryListener(this);
        this.leftButton.setStateListener(leftButtonListener);
            
        // set the delay capture icon
        this.delayStatusView = (UCHoriIconTextView)findViewById(R.id.delaycapture_status);

        zoomSeek = (UCHoriSeekBar)findViewById(R.id.zoomSeek);
        zoomSeek.setProgressListener(this.zoomListener);
        
        this.middleButton = (UCLoopStateButton)findViewById(R.id.operationMButton);
        ids = getResources().getIntArray(R.array.single_capture);
        drawables = getResources().obtainTypedArray(R.array.main_msk_capture_state_icon);
        bgs = getResources().obtainTypedArray(R.array.main_msk_capture_background);
        this.middleButton.setLoopFromTypedArrays(ids, drawables, bgs, 1, 1);
            
        ShootClickListener middleButtonListener = new ShootClickListener(this);
        this.middleButton.setStateListener(middleButtonListener);
        

        this.rightButton = (UCLoopStateButton)findViewById(R.id.operationRButton);
        
        ids            = getResources().getIntArray(R.array.loop_state_setting);
        drawables      = getResources().obtainTypedArray(R.array.main_rsk_setting_icon);
        bgs            = getResources().obtainTypedArray(R.array.main_rsk_setting_background);
        this.rightButton.setLoopFromTypedArrays(ids, drawables, bgs, 0, 0);
        
        SystemCaptureSettingButtonListener rightButtonListener = new SystemCaptureSettingButtonListener(this);
        this.rightButton.setStateListener(rightButtonListener);
        
        this.flashModeButton = (UCLoopStateButton)findViewById(R.id.flashmode_status);
        
        Context context = getApplicationContext();
        // create the scanner
        this.mediaScanner = new MediaScannerConnection(context,null);

        this.mediaScanner.connect();
                
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Shutter playback uses the music stream, which is the stream takePicture raises.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        // SoundPool.load returns an id at once, and the sound is played with it later in
        // playShutterSound.
        shutterSoundId = soundPool.load(getApplicationContext(), R.raw.shutter, 0);
       
        updateDelayStatus();
        storage = StorageMonitor.getInstance(this);
        checkSdCard();
		sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE); 
		// The accelerometer listener is registered here at UI rate and removed only in onDestroy
		// or on quit, so it stays registered while the activity is paused.
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); 
		if (sensorManager != null) { 
			sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI); 
		} 
		
        killReceiver = new MainActivitySystemCaptureKillReceiver(this);
        // IntentFilter.create takes an action and a MIME type, so the receiver matches intents
        // with action "kill" and that data type; onDestroy unregisters it.
        registerReceiver(killReceiver, IntentFilter.create("kill", "uc.ucphotoshot/spartan"));

         // A stored download URL triggers one visible update check with that URL, and the URL is
         // then cleared so the check does not repeat on the next create.
         String url = HistoryDb.getInstance(this).getDownloadUrl();
        if(null != url && 0 != url.length()){
	        UpdateChecker checker = new UpdateChecker(MainActivitySystemCapture.this);
	        checker.silent = false;
	        checker.updateUrl = url;
	        checker.checkForUpdate(true);
	        HistoryDb.getInstance(MainActivitySystemCapture.this).saveDownloadUrl("");
        }
        
        Time now = new Time(Time.TIMEZONE_UTC); 
        now.setToNow();
 
        Time recordTime = HistoryDb.getInstance(this).getUpgradeTime(); 
        long timeGap = 0;
        if(null != recordTime){
        	timeGap = now.toMillis(false) - recordTime.toMillis(false);
        }
        
        // The silent check runs when no time is recorded or when 30 days have passed:
        // 1000*3600*24*30 = 2,592,000,000 ms. This is above the int maximum, hence the long
        // literals. The new check time is saved right after.
        if(null != recordTime && timeGap < (1000l * 3600l * 24l * 30l)){
        	; //should be after one month
        }
        else{
	        UpdateChecker updateChecker = new UpdateChecker(MainActivitySystemCapture.this);
	        updateChecker.silent = true;
	        updateChecker.callback = new SystemCaptureUpdateListener(MainActivitySystemCapture.this);
	        updateChecker.checkForUpdate(true);
	        HistoryDb.getInstance(this).saveUpgradeTime();
        }
    }
    
    @Override  
    protected void onDestroy() {  
        // However the activity ends, onDestroy also releases what onCreate registered: the
        // receiver, the scanner connection and the sensor listener.
        super.onDestroy();
        unregisterReceiver(killReceiver);
        // However the activity ends, the scanner and the sensor listener from onCreate go too.
        this.mediaScanner.disconnect();
        if (sensorManager != null)	{ 
        	sensorManager.unregisterListener(sensorListener); 
        }
    } 
    
    /**
     * The back key is handled in priority order: hide the option menu, then disable the setting
     * list, then quit if a quit timer is running. After that come a quit confirmation while
     * uploads are active, and finally starting the quit timer with a toast. Menu toggles a lazily
     * built option menu. The camera and D-pad centre keys start a capture. Other keys go to the
     * default handling.
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
        boolean result = false; 
        
        if(true == this.initializing){
        	result = true;
        }
        else{
	        if (KeyEvent.KEYCODE_BACK == keyCode )  
	        {
	            if(null != this.optionMenu && true == this.optionMenu.isMenuShown()){
	            	this.optionMenu.hide();
	            	result = true;
	            }
	            else if(null != this.settingList && true == this.settingList.isInteractive()){
	            	this.settingList.disable();
	            	result = true;
	            }
	            else if (null != this.quitTimer){
	    			// A second back press inside the quit window stops the preview and releases
	    			// the scanner and sensor before the application's quit runs.
	    			CameraController.stopPreview();
	    			this.mediaScanner.disconnect();
	    			if (sensorManager != null)	{ 
	    				sensorManager.unregisterListener(sensorListener); 
	    			}
	        	
	            	UCPhotoShotApplication uc = (UCPhotoShotApplication)this.getApplication();
	            	uc.quit(this);

	            	result = true;
	            }
	            else if(0 != (UploadQueue.getInstance(this).getActiveIds().size())){
	                UCPhotoShotApplication uc = (UCPhotoShotApplication)this.getApplication();
	            	uc.showQuitConfirm(this, true);
	            	result = true;
	            }
	            else{
	                // The first back press opens a quit window; resetQuitTimer later sets
	                // quitTimer back to null so a later press starts over.
	                this.quitTimer = new QuitTimer (this);     
	                this.quitTimer.start();
		            	
		            // show a custom Toast
		            DisplayMetrics dm = new DisplayMetrics();
		            getWindowManager().getDefaultDisplay().getMetrics(dm);
		            	
		            if (null != toast)
		            {
		            	toast.cancel();
		            	toast = null;
		            }
		
		            Display display = getWindowManager().getDefaultDisplay();
		            int screenWidth = display.getWidth();
		            int screenHeight = display.getHeight();
		            	
		            toast = new CustomToast(this);
		            toast.setText(R.string.notify_before_quit);
		            toast.setDisplayDuration(Toast.LENGTH_SHORT);
		            toast.setLayoutSize(Toast.LENGTH_SHORT, screenWidth, screenHeight);
		            toast.showCustom(dm.density);

		            result = true;
	            }
	        }  

	        else if(KeyEvent.KEYCODE_MENU == keyCode){
				// The option menu is created and added to its layout on the first menu press only;
				// later presses just show or hide it.
				if(null == this.optionMenu){
					LinearLayout layout = (LinearLayout)findViewById(R.id.main_option_menu);
					this.optionMenu = new UCHoriOptionMenuView (getApplicationContext());
					layout.addView(this.optionMenu);
					
					OptionClickListener optionMenuListener = (new OptionClickListener(this));

					this.optionMenu.setOnClickListener(optionMenuListener);
				}
					
				if(true == this.optionMenu.isMenuShown()){
					this.optionMenu.hide();
				}
				else{
					this.optionMenu.show();
				}
				
				
				result = true;
	        }

	        else if((KeyEvent.KEYCODE_CAMERA == keyCode) || (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) ){

				// A capture starts only when none is in progress and storage is present with
				// enough space; otherwise the matching toast is shown. The key is consumed either
				// way.
				if(false == this.capturing){
		            if(hasSdCard){
                        if(StorageMonitor.hasEnoughSpace()){
                            this.startCapture();
                            this.capturing = true;
                        }
                        else{
                            showToast(R.string.main_reach_sd_limit, Toast.LENGTH_SHORT);
                        }
		            }
		            else{
		                showToast(R.string.main_notify_no_sd, Toast.LENGTH_SHORT);
		            }
				}
				
				result = true;
	        } 
			else{
	            result = super.onKeyDown(keyCode, event);
			}
	    }
        
        return result;  
    }  

    @Override 
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean result;
        
        // Consuming the camera key release keeps the default key-up handling from running.
        if(KeyEvent.KEYCODE_CAMERA == keyCode){
        	// capture button was released
        	result = true;
        }
        else{
        	result = super.onKeyUp(keyCode, event);
        }
        
        return result;
    }
    	
	@Override
	protected void onPause()
	{
		// Cancelling and dropping the delay timer stops a pending delayed capture from firing
		// while the activity is in the background.
		super.onPause();
		
		if (null != delayTimer)
		{
			delayTimer.cancel();
			delayTimer = null;
		}
		
		if(null != this.storage){
			this.storage.unregister(this);
		}
		
		if (null != toast)
		{
			// The toast is cancelled but the reference is kept; cancelToast or the next toast
			// clears it.
			toast.cancel();
		}
	
		// dialogId is left as it is, so onCameraReady can rebuild and show the same dialog later.
		if (-1 != this.dialogId){
			this.dismissDialog(this.dialogId);
		}

		if(null != this.wakeLock){
			// Releases the lock acquired in onResume; onResume creates a new lock each time, so
			// every acquire has a matching release.
			this.wakeLock.release();
		}
	}


	@Override
    protected void onResume()
	{
        // Refreshes the controls and restarts the camera view. It rereads the gallery icon, hides
        // the gallery button when returning data, and checks storage. It starts the preview, shows
        // the focusing indicator, holds a bright-screen wake lock and shows the surface again.
        super.onResume();
        
		if(null != this.leftButton && new File(getGalleryIconDir()).exists()){
			Drawable d = new BitmapDrawable(BitmapFactory.decodeFile(getGalleryIconDir()));
			Drawable[] du = new Drawable[2];
			du[0] = d;
			du[1] = d;
			
			int[] ids = getResources().getIntArray(R.array.lsk_gallery);
			TypedArray bgs = getResources().obtainTypedArray(R.array.main_lsk_togallery_background);
			// The old states are cleared before the file-based icon is loaded, so the button holds
			// only the new pair.
			this.leftButton.clearStates();
			this.leftButton.setLoopFromDrawables(ids, du, bgs);
		}
		
		// When the picture is returned to the caller, the gallery button is not offered.
		if(true == AppState.isReturnData()){
			this.leftButton.setVisibility(View.GONE);
		}
		
        checkSdCard();
        
        CameraController.startPreview();
        
        updateDelayStatus();
		
		// show the focusing icon
		setFocusIndicator(false);
		
		// keep the screen on while the camera is in front
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE keeps the screen on a little longer after onPause releases the lock.
		this.wakeLock = pm.newWakeLock(
	            PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
	            PowerManager.ON_AFTER_RELEASE,
	            "MainActivity");
		
		this.wakeLock.acquire();
		
		// Undoes showMask: the surface is shown again and the mask layout is removed from the
		// layout.
		this.liveView.show();
		((LinearLayout) findViewById(R.id.main_mask)).setVisibility(View.GONE);
		
		app.recycleBitmap();

		this.tmpPath = StorageMonitor.getStoragePath()+"/uccamera/tmp.jpg";
		// The view shows the current storage root, read again on each resume.
		this.scanResultView.setText(StorageMonitor.getStoragePath());
    } 
}
