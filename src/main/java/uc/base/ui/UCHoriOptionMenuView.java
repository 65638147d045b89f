/*
 * Inflates a menu layout holding four image items, quit, about, upload and update, all sharing one
 * HoriOptionMenuClickListener. dispatchClick passes an item's click on to the listener stored by
 * setOnClickListener, and that listener is never handed to the LinearLayout itself. show and hide
 * switch both the shown flag and the visibility. Any touch that reaches the layout itself hides
 * it.
 */
package uc.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import uc.ucphotoshot.R;

/**
 * the menu-view. any touch on it hides it.
 */
public class UCHoriOptionMenuView extends LinearLayout {
	
	boolean shown = false;

	/**
	 * construct option-menu-view.
	 */
	public UCHoriOptionMenuView(Context context) {
        super(context);
        initView(context);
	}

	/**
	 * construct option-menu-view.
	 */
	public UCHoriOptionMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initView(context);
	}

	/**
	 * construct option-menu-view.
	 */
	public UCHoriOptionMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * fill the menuview.
	 */
    private void initView(Context context) {
    	LayoutInflater		inflater = LayoutInflater.from(context);
        addView(inflater.inflate(R.layout.main_optionmenu, null));
    	// These lookups must follow addView; before it they find nothing and the listener setup
    	// below would throw.
    	ImageView			menuQuit = (ImageView)findViewById(R.id.main_option_item_quit);
    	ImageView			menuAbout = (ImageView)findViewById(R.id.main_option_item_about);
    	ImageView			menuUpload = (ImageView)findViewById(R.id.main_option_item_upload);
    	ImageView			menuUpdate = (ImageView)findViewById(R.id.main_option_item_update);
		OnClickListener 	listener = new HoriOptionMenuClickListener(this);
        menuQuit.setOnClickListener(listener);
        menuAbout.setOnClickListener(listener);
        menuUpload.setOnClickListener(listener);
        menuUpdate.setOnClickListener(listener);
        
		// Being clickable makes touches on empty parts of the menu reach onTouchEvent, which hides
		// it.
		setClickable(true);
		setFocusable(true);   
    }

    /**
     * pass a menu item's click on to the registered listener.
     */
    static void dispatchClick(UCHoriOptionMenuView menuView, View item) {
        if (menuView.clickListener != null) {
            menuView.clickListener.onClick(item);
        }
    }

    /**
     * is the menu-view shown.
     */
	public final boolean isMenuShown() {
		return shown;
	}
    
    /**
     * show the menu (visible to user).
     */
	public final void show() {
        shown = true;
        
        setVisibility(View.VISIBLE);
	}
    
	/**
	 * hide the menu-view.
	 */
	public final void hide() {
		shown = false;
		
		// INVISIBLE keeps the menu's space in the layout while hidden.
		setVisibility(View.INVISIBLE);
	}
	
	/**
	 * hide on any touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides on every action, so even the first touch down closes the menu.
		hide();
		return super.onTouchEvent(event);
	}

	
	OnClickListener			clickListener = null; 
	@Override
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}
}
