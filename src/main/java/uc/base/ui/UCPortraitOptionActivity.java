/*
 * Base activity that gives subclasses an option menu toggled by the MENU key and closed by BACK or
 * by a touch outside it, plus an about dialog and a broadcast that finishes the activity. The menu
 * view is created lazily on the first key press, inside the container named by menuLayoutId, so
 * setDefaultMenu must run before any key reaches onKeyDown. While the menu is visible,
 * dispatchTouchEvent looks at each touch before any child view sees it. A KillReceiver registered
 * in onCreate and unregistered in onDestroy finishes this instance when its broadcast arrives.
 */
package uc.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import uc.ucphotoshot.Core.SessionManager;
import uc.ucphotoshot.R;
import uc.ucphotoshot.camera.AboutInfo;

public class UCPortraitOptionActivity extends Activity  {

    private final int stateNone = 0;
    private final int stateShown = 1;
    private final int stateHidden = 2;
    
    /**
     * Null until the first onKeyDown; dispatchTouchEvent and onKeyDown check for that, while
     * hideOptionMenu expects the menu to exist already.
     */
    protected UCOptionMenuView optionMenu = null;
    public static int pendingMenuId = -1;
    /**
     * Id of the LinearLayout in the content view that receives the menu; it is read only when the
     * menu is first created.
     */
    private int menuLayoutId;
    /**
     * Null here selects PortraitOptionClickListener as the menu's listener.
     */
    private View.OnClickListener menuClickListener;
    private KillReceiver killReceiver;
    
    
    private void addOptionMenu(int layoutId, View.OnClickListener listener)
    {
    	// The container must exist in the current content view, so this runs only after
    	// setContentView.
    	LinearLayout menuContainerView = (LinearLayout)findViewById(layoutId);
        // Built from the application context, not from the activity.
        optionMenu = new UCOptionMenuView(getApplicationContext());
        
        
        
        menuContainerView.addView(optionMenu);
        // Added hidden, so it only appears once the MENU key shows it.
        optionMenu.hideMenu();
        
        if(listener != null) {
            optionMenu.setOnClickListener(listener);
        } else {
            PortraitOptionClickListener defaultListener = new PortraitOptionClickListener(this);
            optionMenu.setOnClickListener(defaultListener);
        }
    }
    
    public final void setDefaultMenu()
    {
        menuLayoutId = R.id.oper_option_menu;
        menuClickListener = null;
    }
    
    protected final void hideOptionMenu()
    {
        optionMenu.hideMenu();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        
        boolean result = false;
        
        // Only a visible menu changes touch routing; otherwise every event takes the normal path
        // below.
        if(optionMenu != null && optionMenu.getVisibility() == View.VISIBLE) {
            float x = ev.getX();
            float y = ev.getY();
            
            int[] offset = new int[2];
            optionMenu.getLocationOnScreen(offset);
            
            int width = optionMenu.getWidth();
            int height = optionMenu.getHeight();

            // Rectangle from the menu's on-screen location, e.g. a menu at (0, 600) sized 480x200
            // gives 0,600,480,800, so a touch at (100, 300) falls outside, hides the menu and is
            // consumed without reaching any view.
            Rect rect = new Rect(offset[0], offset[1], offset[0] + width, offset[1] + height);
            if(!rect.contains((int) x, (int) y)) {
                optionMenu.hideMenu();
                result = true;
            } 
            else {
                try {
                    // A NullPointerException thrown while dispatching is printed and the event is
                    // reported as not handled instead of propagating.
                    result = super.dispatchTouchEvent(ev);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        else {
            try {
                result = super.dispatchTouchEvent(ev);
            } catch (NullPointerException e) {
                e.printStackTrace();
                result = false;
            }
        }
        
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        killReceiver = new KillReceiver(this);
        
        // Matches broadcasts with action "kill" and MIME type uc.ucphotoshot/spartan; any such
        // broadcast finishes this activity.
        IntentFilter filter = IntentFilter.create("kill", "uc.ucphotoshot/spartan");
        registerReceiver(killReceiver, filter);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Created before the id is checked; the default branch drops it and returns null.
        android.app.Dialog dlg = new android.app.Dialog(this, R.style.customdialog);
        
        switch (id) {
        // Id 1 is the about dialog: its text comes from AboutInfo and its OK button dismisses it
        // through DismissClickListener.
        case   1:
            LayoutInflater inflater = LayoutInflater.from(this);
            ViewGroup dlgView = (ViewGroup)inflater.inflate(R.layout.about_dlg, null);
            
            TextView aboutTextView = (TextView)dlgView.findViewById(R.id.about_text);
            aboutTextView.setText(AboutInfo.getAboutText(this));
            
            Button okButton = (Button)dlgView.findViewById(R.id.ok);
            DismissClickListener dismissListener = new DismissClickListener(this, dlg);
            okButton.setOnClickListener(dismissListener);
            
            // The dialog content is wrapped in a RotateLinearLayout before it is set.
            RotateLinearLayout rotateLayout = new RotateLinearLayout(this);
            rotateLayout.addView(dlgView);

            dlg.setContentView(rotateLayout);
            // A full-screen window at fill-parent size makes the dialog cover the display.
            dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
            dlg.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            break;
            
        default:
            dlg = null;
        }
        return dlg;
   }
   
    @Override
     protected void onDestroy()
     {
         super.onDestroy();
         
         // Paired with registerReceiver in onCreate, so each instance removes its own receiver.
         unregisterReceiver(killReceiver);
     }
     
     @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // The first key of any kind builds the menu, so the checks below can rely on it.
        if(optionMenu == null) {
            addOptionMenu(menuLayoutId, menuClickListener);
        }
        
        // BACK only closes a shown menu and is consumed; with the menu hidden it falls through to
        // super.
        if(KeyEvent.KEYCODE_BACK == keyCode && (optionMenu != null && optionMenu.isMenuShown())) {
            optionMenu.hideMenu();
            return true;
        }

        // MENU toggles the menu and is always reported as handled.
        if (KeyEvent.KEYCODE_MENU == keyCode) {            
            result = true;
            
            if (optionMenu.isMenuShown()) {
                optionMenu.hideMenu();
            } else {
                if(optionMenu == null) {
                    addOptionMenu(menuLayoutId, menuClickListener);
                }

                View loginItem = optionMenu.findViewById(R.id.oper_option_item_login);
                View logoutItem = optionMenu.findViewById(R.id.oper_option_item_logout);
                
                // Login and logout items are swapped on each opening, so the menu reflects the
                // session state at that moment, e.g. a logged-in user sees only logout.
                boolean loggedin = SessionManager.getInstance(this).isLoggedIn();
                
                if ( loggedin ) {
                    loginItem.setVisibility(View.GONE);
                    logoutItem.setVisibility(View.VISIBLE);
                }
                else {
                    logoutItem.setVisibility(View.GONE);
                    loginItem.setVisibility(View.VISIBLE);
                }

                optionMenu.showMenu();
            }
        } else {
            // Any key other than MENU, including BACK with the menu hidden, gets the activity's
            // default handling.
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
        
    }
     

    /**
     * Static, so it holds no implicit outer reference; the activity passed in is kept explicitly
     * and finished on any matching broadcast.
     */
    public static final class KillReceiver extends BroadcastReceiver
    {

        public KillReceiver(UCPortraitOptionActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            activity.finish();
        }

        final UCPortraitOptionActivity activity;
    }
}
