/*
 * Builds an option menu panel by inflating one layout and routing clicks on its six items (quit,
 * about, upload, update, login, logout) through a single OptionMenuClickListener that is given
 * this view. Visibility is driven by showMenu and hideMenu, which keep the shown flag in step with
 * the view's visibility so callers can ask isMenuShown without reading the visibility themselves.
 * A listener passed to setOnClickListener is kept in a field instead of being installed on the
 * view.
 */
package uc.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import uc.ucphotoshot.R;

public class UCOptionMenuView extends LinearLayout {

    /**
     * Set by setOnClickListener; View's own click handling never receives it.
     */
    OnClickListener clickListener = null;
    boolean shown = false;
    
    public UCOptionMenuView(Context context)
    {
        super(context);
        
        initViews(context);
    }
    
    public UCOptionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }
    
    public UCOptionMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        initViews(context);
    }
    
    private void initViews(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no root, so the layout's root params are not applied; it is then added as
        // this view's only child, which lets the findViewById calls below search it.
        View optionMenuView = inflater.inflate(R.layout.oper_optionmenu, null);
        addView(optionMenuView);
        
        LinearLayout quitItem = (LinearLayout)findViewById(R.id.oper_option_item_quit);
        LinearLayout aboutItem = (LinearLayout)findViewById(R.id.oper_option_item_about);
        LinearLayout uploadItem = (LinearLayout)findViewById(R.id.oper_option_item_upload);
        LinearLayout updateItem =(LinearLayout)findViewById(R.id.oper_option_item_update);
        LinearLayout loginItem = (LinearLayout)findViewById(R.id.oper_option_item_login);
        LinearLayout logoutItem = (LinearLayout)findViewById(R.id.oper_option_item_logout);

        OptionMenuClickListener menuListener = new OptionMenuClickListener(this);

        quitItem.setOnClickListener(menuListener);
        aboutItem.setOnClickListener(menuListener);
        uploadItem.setOnClickListener(menuListener);
        updateItem.setOnClickListener(menuListener);
        loginItem.setOnClickListener(menuListener);
        logoutItem.setOnClickListener(menuListener);
        
        // Being clickable, the panel consumes touches that land on it instead of letting them pass
        // to views behind it.
        setClickable(true);
        setFocusable(true);
        
    }
    
    public final boolean isMenuShown() {
        return shown;
    }
    
    public final void showMenu()
    {
        shown = true;
        setVisibility(VISIBLE);
    }
    
    public final void hideMenu()
    {
        // INVISIBLE keeps the panel's space in the layout, unlike GONE.
        shown = false;
        setVisibility(INVISIBLE);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }
}
