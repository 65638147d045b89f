/*
 * One inflated layout holds every form of the sign-in flow, and setMode switches which sections
 * are visible instead of building new dialogs. Button listeners record an action code and dismiss
 * through submit, and the dismissal handler reads getMode, getAction and the entered values to
 * decide the next step.
 */
package uc.ucphotoshot.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import uc.ucphotoshot.R;

/**
 * Login and register dialog driven by AuthHandler. Layout modes: 0 auto-login wait, 1 login form,
 * 2 login form after an error, 3 "logging in" wait, 4 register form, 5 "registering" wait,
 * 6 register confirmation, 7 register error. The listeners set the chosen action and
 * submit it; AuthHandler reads it back with getAction() once the dialog is dismissed.
 */
public final class AuthDialog extends Dialog {
	Context context;
	/**
	 * userId, password and savePassword back the login getters; nothing in this class assigns
	 * them, so they stay null or false until other code in the package sets them.
	 */
	String userId;
	String password;
	boolean savePassword;
	String realName;
	String gender;
	String registerName;
	String registerPassword;
	String registerGender;
	// the action the listeners submit: 1 login, 2 cancel, 3 register form, 4 back to login, 5 register
	int action = 0;
	/**
	 * Holds the first nonzero mode passed to setMode and stays 0 until then.
	 */
	public int launchMode = 0;
	private int layoutMode = 0;
	private LinearLayout layout;

	public AuthDialog(Context context) {
		super(context, R.style.customdialog);
		this.context = context;
		layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.signin_dialog, null);
		layout.findViewById(R.id.signin_login).setOnClickListener(new LoginClickListener(this));
		layout.findViewById(R.id.signin_cancel).setOnClickListener(new LoginCancelClickListener(this));
		layout.findViewById(R.id.signin_register).setOnClickListener(new ShowRegisterClickListener(this));
		layout.findViewById(R.id.signin_submit).setOnClickListener(new RegisterClickListener(this));
		layout.findViewById(R.id.signin_back).setOnClickListener(new BackToLoginClickListener(this));
		layout.findViewById(R.id.signin_regcancel).setOnClickListener(new RegisterCancelClickListener(this));
		layout.findViewById(R.id.signin_waitcancel).setOnClickListener(new DismissClickListener(this));
		layout.findViewById(R.id.signin_ok).setOnClickListener(new DismissClickListener(this));
		setContentView(layout);
		// Starts in the auto-login wait view; setMode(0) leaves launchMode at 0, so the next mode
		// set, for example 4, becomes launchMode.
		setMode(0);
	}

	/**
	 * Records the action and closes the dialog, so AuthHandler.onDismiss acts on it.
	 */
	final void submit(int action) {
		// The action is stored before dismiss() so the dismissal handler already sees it.
		this.action = action;
		dismiss();
	}

	/**
	 * Shows the views of the layout mode and clears the last action. The first form mode set is
	 * kept as launchMode.
	 */
	public final void setMode(int m) {
		if (launchMode == 0)
			launchMode = m;
		layoutMode = m;
		// A mode switch clears any earlier submit, so getAction returns 0 until a listener submits
		// again.
		action = 0;
		// Modes pick sections: mode 2 shows the login form plus the error line, mode 7 the
		// register form plus the error line, and everything else is hidden.
		layout.findViewById(R.id.signin_form_login).setVisibility(m == 1 || m == 2 ? View.VISIBLE : View.GONE);
		layout.findViewById(R.id.signin_form_register).setVisibility(m == 4 || m == 7 ? View.VISIBLE : View.GONE);
		// Modes 0, 3 and 5 share this wait view; the text set on the next line reads "registering"
		// only in mode 5.
		layout.findViewById(R.id.signin_wait).setVisibility(m == 0 || m == 3 || m == 5 ? View.VISIBLE : View.GONE);
		layout.findViewById(R.id.signin_confirm).setVisibility(m == 6 ? View.VISIBLE : View.GONE);
		layout.findViewById(R.id.error).setVisibility(m == 2 || m == 7 ? View.VISIBLE : View.GONE);
		((TextView) layout.findViewById(R.id.signin_wait_text)).setText(m == 5 ? R.string.signin_registering : R.string.signin_logging_in);
	}

	public final int getMode() {
		return layoutMode;
	}

	public final int getAction() {
		return action;
	}

	public final String getLoginName() {
		return userId;
	}

	public final String getPassword() {
		return password;
	}

	public final boolean isRememberChecked() {
		return savePassword;
	}

	public final String getRegisterName() {
		return registerName;
	}

	public final String getEmail() {
		// Read live from the field, unlike the other getters, which return stored values.
		return ((EditText) layout.findViewById(R.id.signin_email)).getText().toString();
	}

	/**
	 * The error line is made visible in any mode; the next setMode hides it again unless the mode
	 * is 2 or 7.
	 */
	public final void setErrorText(String text) {
		TextView error = (TextView) layout.findViewById(R.id.error);
		error.setText(text);
		error.setVisibility(View.VISIBLE);
	}

	public final void setConfirmText(String text) {
		((TextView) layout.findViewById(R.id.signin_confirm_text)).setText(text);
	}
}
