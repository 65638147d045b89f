package uc.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import uc.ucphotoshot.R;
import uc.ucphotoshot.camera.AboutInfo;

public final class AboutDialog extends Dialog {
	
	LinearLayout contentLayout = null;
	boolean cancelable = false;
	UCTextImage copyrightText;

	public AboutDialog(Context context) {
		super(context, R.style.customdialog);
		RotateLinearLayout rotateLinearLayout = new RotateLinearLayout(context);
		contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.about_dlg_land, null);
		LinearLayout textContainer = (LinearLayout) contentLayout.findViewById(R.id.text_containter);
		copyrightText = new UCTextImage(context);
		int textWidth = context.getResources().getDimensionPixelSize(R.dimen.dialog_copyright_width);
		int textheight = context.getResources().getDimensionPixelSize(R.dimen.dialog_copyright_height);
		Rect rect = new Rect(0, 0, textWidth, textheight);
		copyrightText.setBitmapSize(rect);
		textContainer.addView(copyrightText);
		copyrightText.setSingleLine(false);
		Button okButton = (Button) contentLayout.findViewById(R.id.ok);
		AboutDialogOkListener onClickListener = new AboutDialogOkListener(this);
		rotateLinearLayout.addView(contentLayout);
		okButton.setOnClickListener(onClickListener);
		String copyright = AboutInfo.getCopyright(context);
		if (copyrightText != null) {
			copyrightText.setText(copyright);
		}
		// The window size and fullscreen flag are set only after setContentView, so the dialog
		// fills the screen.
		setContentView(rotateLinearLayout);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
