/*
 * Shows the quit confirmation with a message and OK/Cancel buttons, and records the choice in
 * result (0 for OK, 1 otherwise) for whoever reads it after dismissal. The one-argument
 * constructor gives a normally styled dialog. The (Context, byte) constructor picks the fullscreen
 * style and makes both setContentView overrides wrap the content in a RotateLinearLayout that
 * fills a fullscreen window. setMessage must be called before the dialog is first created, because
 * the text is copied into the view only in onCreate.
 */
package uc.ucphotoshot;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import uc.base.ui.RotateLinearLayout;

final class QuitConfirmDialog extends Dialog
{
	private String message;

	private boolean fullscreen;

	private Context context;
	
	/**
	 * Starts at 1 and is reset to 1 in onCreate, so a dismissal without OK, such as the back key,
	 * leaves the cancel value.
	 */
	public int result = 1;

	public QuitConfirmDialog(Context context)
	{
		super(context, R.style.customdialog);
		this.context = context;
		this.fullscreen = false;
	}

	/**
	 * The byte argument is never read. It only tells this constructor apart from the other one.
	 */
	public QuitConfirmDialog(Context context, byte dummy)
	{
		super(context, R.style.fullscreen_dialog);
		this.context = context;
		this.fullscreen = true;
	}
	
	public void setMessage(String msg)
	{
		message = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This call goes through the override below, so the fullscreen wrapping applies here too.
		setContentView(R.layout.quit_confirm);
		result = 1;

		Button ok = (Button)findViewById(R.id.ok);
		if(ok != null)
		{
			ok.setOnClickListener(new QuitOkListener(this));
		}

		Button cancel = (Button)findViewById(R.id.cancel);
		if(cancel != null)
		{
			cancel.setOnClickListener(new QuitCancelListener(this));
		}

		TextView confirmtext = (TextView)findViewById(R.id.confirmtext);
		if(confirmtext != null)
		{
			confirmtext.setText(message);
		}
	}

	@Override
	public void setContentView(int layoutId)
	{



		if (fullscreen)
		{
			RotateLinearLayout parentView = new RotateLinearLayout(context);
			parentView.setOrientation(LinearLayout.HORIZONTAL);
			parentView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

			LayoutInflater inflater = getLayoutInflater();
			parentView.addView(inflater.inflate(layoutId, null));

			super.setContentView(parentView);
			getWindow().setLayout(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	else
		super.setContentView(layoutId);
	}

	@Override
	public void setContentView(View view)
	{
		if (fullscreen) {
			RotateLinearLayout parentView = new RotateLinearLayout(context);
			parentView.setOrientation(LinearLayout.HORIZONTAL);
			parentView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			parentView.addView(view);
			super.setContentView(parentView);

			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setLayout(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		} else
			super.setContentView(view);
	}
}
