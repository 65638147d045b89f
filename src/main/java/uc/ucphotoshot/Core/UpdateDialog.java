/*
 * Dialog whose layout is picked by dialogType: 0 update_dlg, 1 update_confirm_dlg with no handlers
 * attached, 2 update_error whose OK dismisses, 3 update_confirm_dlg with OK storing result 0 and
 * Cancel storing 1, 4 update_download_dlg with a progress bar. onCreate applies dialogType, so a
 * value set before the first show decides the layout. Every layout is wrapped in a
 * RotateLinearLayout and the window is made full screen and match-parent.
 */
package uc.ucphotoshot.Core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import uc.base.ui.RotateLinearLayout;
import uc.base.ui.UCProgressBar;
import uc.ucphotoshot.R;

final class UpdateDialog extends Dialog {

	public int result = 1; // 0表示确认按钮，1表示撤销按钮
	public int dialogType = 0; // 默认是提示对话框

	public UCProgressBar progressBar;
	private TextView errorText;
	private Context context;
	private boolean fullScreen;

	public UpdateDialog(Context context) {
		super(context, R.style.customdialog);
		this.context = context;
		fullScreen = false;
	}

	/**
	 * Uses the full-screen style and makes setContentView lay the wrapper out horizontally.
	 */
	public UpdateDialog(Context context, byte flag) {
		super(context, R.style.fullscreen_dialog);
		this.context = context;
		fullScreen = true;
	}

	public final void setDialogType(int type) {
		dialogType = type;
		switch (dialogType) {
		// 显示提示对话框
		case 0:
			setContentView(R.layout.update_dlg);
			break;
		case 1:
			setContentView(R.layout.update_confirm_dlg);
			break;
		case 2:
			setContentView(R.layout.update_error);
			// errorText is found only for type 2, so setErrorMessage does nothing for the other
			// types.
			errorText = (TextView) findViewById(R.id.error_text);
			Button okBtn = (Button) findViewById(R.id.ok);
			if (okBtn != null) {
				okBtn.setOnClickListener(new DismissClickListener(this));
			}
			break;
		case 3:
			setContentView(R.layout.update_confirm_dlg);
			// Reset so that a close without either button reads as 1.
			result = 1;
			okBtn = (Button) findViewById(R.id.ok);
			if (okBtn != null) {
				okBtn.setOnClickListener(new ConfirmClickListener(this));
			}
			Button cancelBtn = (Button) findViewById(R.id.cancel);
			if (cancelBtn != null) {
				cancelBtn.setOnClickListener(new CancelClickListener(this));
			}
			break;
		case 4:
			setContentView(R.layout.update_download_dlg);
			// Only type 4 finds the bar; until then setProgress does nothing.
			progressBar = (UCProgressBar) findViewById(R.id.ProgressBar);
			break;
		}
	}

	final void setProgress(int aProgress) {
		if (progressBar != null) {
			progressBar.setProgress(aProgress);
		}
	}

	final void setErrorMessage(int errno) {
		if (errorText != null) {
			// setText with an int looks up a string resource, so errno must be a resource id, not
			// a message number.
			errorText.setText(errno);
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on the first show, after the caller's field settings, so a dialogType chosen
		// earlier takes effect here.
		setDialogType(dialogType);
	}

	@Override
	public final void setContentView(int resId) {
		// Inflating with no parent means the layout's root loses its layout_ attributes; only the
		// full-screen branch sets horizontal orientation.
		if (fullScreen) {
			RotateLinearLayout rll = new RotateLinearLayout(context);
			rll.setOrientation(LinearLayout.HORIZONTAL);
			rll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			View contentView = getLayoutInflater().inflate(resId, null);
			rll.addView(contentView);
			super.setContentView(rll);
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			RotateLinearLayout rll = new RotateLinearLayout(context);
			rll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			rll.addView(getLayoutInflater().inflate(resId, null));
			super.setContentView(rll);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public final void setContentView(View view) {
		if (fullScreen) {
			RotateLinearLayout rll = new RotateLinearLayout(context);
			rll.setOrientation(LinearLayout.HORIZONTAL);
			rll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			rll.addView(view);
			super.setContentView(rll);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		} else {
			RotateLinearLayout rll = new RotateLinearLayout(context);
			rll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			rll.addView(view);
			super.setContentView(rll);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
	}

}
