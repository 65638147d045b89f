/*
 * Full-screen dialog listing selectable preference items. setupList inflates the layout and fills
 * the UCPrefListView with labels and icons. It also wires the cancel image to dismiss the dialog
 * and sets the content view inside a RotateLinearLayout. setupList must succeed before
 * setSelectedIndex, setListener or setTitle are called, because those use prefList and
 * contentLayout, which stay null until then.
 */
package uc.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import uc.uibase.OnItemClickListener;
import uc.ucphotoshot.R;

public final class PrefListDialog extends Dialog {
	
	LinearLayout contentLayout = null;
	boolean listShown = false;
	UCPrefListView prefList = null;
	ImageView cancelButton = null;

	int selectedIndex = -1;
	int pendingIndex = -1;
	
	public PrefListDialog(Context context) {
		super(context, R.style.customdialog);
	}
	
	/**
	 * Stores the index and forwards it to the list; prefList must already exist.
	 */
	public final void setSelectedIndex(int index){
		selectedIndex = index;
		prefList.selectItem(selectedIndex);
	}
	
	/**
	 * listCount only gates setup; the item count itself comes from listData and iconIds in the
	 * list view.
	 */
	public final void setupList(Context context, int listCount, String[] listData, int[] iconIds) {
		// A non-positive count or null data only logs an error, leaving the dialog without
		// content.
		if (listCount > 0 && listData != null) {
			RotateLinearLayout rotateLinearLayout = new RotateLinearLayout(context);
			rotateLinearLayout.setPadding(0, 0, 0, 0);
			contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_main_preflist_portrait, null);
			prefList = (UCPrefListView) contentLayout.findViewById(R.id.PrefListView);
			prefList.setItems(listData, iconIds);
			cancelButton = (ImageView) contentLayout.findViewById(R.id.DlgCancelButton);
			PrefListCancelListener onClickListener = new PrefListCancelListener(this);
			cancelButton.setOnClickListener(onClickListener);
			rotateLinearLayout.addView(contentLayout);
			setContentView(rotateLinearLayout);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			Log.e("xxx", "setupDialogList bad parameter：[listcount]=" + listCount + "[title]=" + listData);
		}
	}

	public final void setListener(OnItemClickListener onItemClickListener) {
		prefList.setItemSelectListener(onItemClickListener);
	}
	
	public final boolean dispatchTouchEvent(MotionEvent motionevent) {
		return super.dispatchTouchEvent(motionevent);
	}
	
	/**
	 * Overrides Dialog.setTitle(int) so the text goes into the layout's own title view, not the
	 * window title.
	 */
	public final void setTitle(int resid) {
		((TextView)contentLayout.findViewById(R.id.DlgTitle)).setText(resid);
	}
}
