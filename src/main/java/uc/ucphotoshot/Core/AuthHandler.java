/*
 * Runs the sign-in and registration flow around an AuthDialog and asynchronous NetworkClient
 * requests, and reports result codes to a ResultCallback. start shows the dialog and, when the
 * remember flag is saved, tries a silent sign-in: it either verifies the stored user id and
 * session, or logs in with icon data read from a content provider. onResponse routes each reply by
 * comparing its request id with the ids kept in fields. On success it fills the public user fields
 * and HistoryDb; on failure it falls back to the dialog or, for a submitted login, calls start
 * again in retry mode. onDismiss uses the dialog's mode and recorded action to send a request,
 * cancel one in flight, or move the dialog to another mode.
 */
package uc.ucphotoshot.Core;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import org.apache.http.util.ByteArrayBuffer;

import uc.ucphotoshot.R;
import uc.ucphotoshot.UI.AuthDialog;
import uc.ucphotoshot.exception.ResponseParseException;
import uc.ucphotoshot.net.NetworkResponse;
import uc.ucphotoshot.net.NetworkClient;
import uc.ucphotoshot.net.NetworkCallback;
import uc.ucphotoshot.camera.DeviceInfo;
import uc.ucphotoshot.camera.RequestCodec;
import uc.ucphotoshot.camera.ServerUrls;

public final class AuthHandler implements DialogInterface.OnDismissListener, NetworkCallback {
	/**
	 * The callback reads these after result 201; the fetch path sets only the token and name, so
	 * userEmail keeps its earlier value there.
	 */
	public String sessionToken;
	public String userName;
	public String userEmail;
	
	public final boolean start(Context activity){
		context = activity;
		// Each call builds a fresh dialog and makes this handler its dismiss listener, so later
		// mode changes apply to the newest dialog.
		dialog = new AuthDialog(context);
		dialog.setOnDismissListener(this);
		boolean autoLogin = false;
		if (retrying) {
			retrying = false;
			int failReason = lastError;
			setDialogMode(true);
			// show can throw IllegalArgumentException; it is logged and the flow carries on
			// without the dialog on screen.
			try {
				dialog.show();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// Maps the failure stored by onResponse to a message: -1 gives the network text,
			// server status 4 or 44 the login text, and anything else, such as -2 from a parse
			// failure or status 3, the generic failure text.
			if (lastError == -1)
				dialog.setErrorText(context.getResources().getString(R.string.error_network));
			else if (lastError == 4 || lastError == 44)
				dialog.setErrorText(context.getResources().getString(R.string.login_error));
			else
				dialog.setErrorText(context.getResources().getString(R.string.error_loginfail));
		} else {
			// Code 200 is reported before any silent sign-in is tried.
			listener.onResult(this, 200);
			try {
				dialog.show();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// Without the saved remember flag, autoLogin stays false and finish(false) leaves the
			// dialog on mode 1.
			if (HistoryDb.getInstance(context).isSavePassword()) {
				// Icon data is read once and cached; loadIconData stores "" rather than null, so
				// the length check further down cannot fail on null.
				if (iconData == null || iconData.length() == 0)
					loadIconData();
				
				String userName = HistoryDb.getInstance(context).getUid();
				String token = HistoryDb.getInstance(context).getSession();
				
				// A stored user id and session take priority; the reply comes back through the
				// verifyRequest branch of onResponse.
				if (userName != null && userName.length() != 0
						&& token != null && token.length() != 0) {
					byte [] buffer = RequestCodec.buildAuthRequest(userName, token);
					verifyRequest = NetworkClient
							.getInstance(context).sendRequest(
									ServerUrls.checkSessUrl, null, false, buffer, this);
					// A -1 id is handled as a failed send, and the dialog falls back to mode 1.
					if (verifyRequest == -1)
						finish(false);
					autoLogin = true;
				} else if (iconData.length() > 0) {
					byte [] buffer = RequestCodec.buildSessionRequest(context, iconData);
					fetchRequest = NetworkClient.getInstance(context).sendRequest(
							ServerUrls.servLoginUrl, null, false, buffer, this);
					if (fetchRequest == -1)
						finish(false);
					autoLogin = true;
				}
			}
			if (autoLogin == false)
				finish(false);
		}
		return true;
	}


	/**
	 * Only STATE_DONE and STATE_FAILED are acted on; any other result code passes through every
	 * branch with no effect.
	 */
	@Override
	public final void onResponse(int reqId, int resultCode, NetworkResponse request) {
		if (reqId == loginRequest || reqId == secondLoginRequest) {
			if (resultCode == NetworkClient.STATE_DONE) {
				ByteArrayBuffer buffer = NetworkClient.getInstance(context).getResponse(
						reqId);
				try {
					// The parsed array holds the status at index 0, the user name at 1, the email
					// at 2, the session at 3 and a ticket at 4.
					Object [] result = RequestCodec.parseAkResult(
							buffer.buffer(), buffer.length());
					int status = ((Integer) result[0]).intValue();
					if(status == 0){
						sessionToken = (String)result[3];
						userName = (String)result[1];
						userEmail = (String) result[2];
						pendingTicket = (String) result[4];
						// Persisting the uid and session is what lets the next start verify them
						// silently when the remember flag is set.
						HistoryDb.getInstance(context).saveUid(userName);
						HistoryDb.getInstance(context).saveSession(sessionToken);
						// The email is persisted in the token column and read back with getEmail on
						// the verify path.
						HistoryDb.getInstance(context).saveEmail(userEmail);
						HistoryDb.getInstance(context);
						pendingTicket = null;
						notifySuccess();
					}
					else {
						// The status is kept for the retried dialog; for example, status 4 makes
						// start show the login error text.
						lastError = status;
						retryLogin();
					}
				} catch (ResponseParseException e) {
					e.printStackTrace();
					lastError = -2;	//parse failed
					retryLogin();
				}
			} else if (resultCode == NetworkClient.STATE_FAILED) {
				lastError = -1;	//network error
				retryLogin();
			}
		} else if (reqId == verifyRequest) {
			if (resultCode == NetworkClient.STATE_DONE) {
				ByteArrayBuffer buffer = NetworkClient.getInstance(context).getResponse(
						verifyRequest);
				try {
					// A verify reply carries only a status, so on 0 the user fields are reloaded
					// from HistoryDb instead of from the reply.
					int status = RequestCodec.parseCountResult(
							buffer.buffer(), buffer.length());
					if (status == 0) {
						sessionToken = HistoryDb.getInstance(context).getSession();
						userName = HistoryDb.getInstance(context).getUid();
						userEmail = HistoryDb.getInstance(context).getEmail();
						HistoryDb.getInstance(context);
						pendingTicket = null;
						// Success is reported before the follow-up request is sent; that reply is
						// only logged.
						finish(true);

						String session = sessionToken;
						String url = RequestCodec.buildSessionUrl(session);
						// Unlike the other requests, this one goes to a URL built from the
						// session, with the flag set to true and no body.
						retainRequest = NetworkClient.getInstance(context).sendRequest(url,
								null, true, null, this);
						if (retainRequest == -1)
							finish(false);
					} else {
						finish(false);
					}
				} catch (ResponseParseException e) {
					finish(false);
					e.printStackTrace();
				}
			} else if (resultCode == NetworkClient.STATE_FAILED) {
				finish(false);
			}
		} else if (reqId == retainRequest) {
			if (resultCode == NetworkClient.STATE_DONE) {
				ByteArrayBuffer buffer = NetworkClient.getInstance(context).getResponse(
						retainRequest);
				Log.i("AuthHandler", String.format(
					"retain session result is 0x%2x%2x%2x%2x", buffer.byteAt(0), buffer.byteAt(1), buffer.byteAt(2), buffer.byteAt(3)));
			} else if (resultCode == NetworkClient.STATE_FAILED) {
				Log.e("AuthHandler", "AuthHandler retain session failed");
			}
		} else if (reqId == fetchRequest) {
			if (resultCode == NetworkClient.STATE_DONE) {
				ByteArrayBuffer buffer = NetworkClient.getInstance(context).getResponse(
						fetchRequest);
				try {
					Object [] result = RequestCodec.parseAkResult(
							buffer.buffer(), buffer.length());
					int status = ((Integer) result[0]).intValue();
					if (status == 0) {
					    boolean accountMatched = true;
						String name = HistoryDb.getInstance(context).getUid();
						// The match ignores case, so a stored "Alice" accepts a returned "alice"
						// but rejects "bob". A null stored uid accepts any name. Nothing is
						// written to HistoryDb on this path.
						if (name != null && name.compareToIgnoreCase((String) result[1]) != 0)
						    accountMatched = false;
						if (accountMatched == false) {
							finish(false);
						} else {
							sessionToken = (String) result[3];
							userName = (String) result[1];
							HistoryDb.getInstance(context);
							pendingTicket = null;
							finish(true);
						}
					} else {
						finish(false);
					}
				} catch (ResponseParseException e) {
					finish(false);
					e.printStackTrace();
				}
			} else if (resultCode == NetworkClient.STATE_FAILED) {
				finish(false);
			}
		} else if (reqId == registerRequest) {
			if (resultCode == NetworkClient.STATE_DONE) {
				ByteArrayBuffer buffer = NetworkClient.getInstance(context).getResponse(
						registerRequest);
				try {
					// Registration replies are parsed by parseAeResult but read with the same
					// index layout as login replies.
					Object [] result = RequestCodec.parseAeResult(
							buffer.buffer(), buffer.length());
					Integer status = (Integer)result[0];
					if(status.intValue() == 0){
						userName = (String)result[1];
						sessionToken = (String)result[3];
						userEmail = (String) result[2];
						pendingTicket = (String) result[4];
						HistoryDb.getInstance(context).saveUid(userName);
						HistoryDb.getInstance(context).saveSession(sessionToken);
						HistoryDb.getInstance(context).saveEmail(userEmail);
						HistoryDb.getInstance(context);
						pendingTicket = null;
						// A successful registration shows mode 6 with a confirmation; success is
						// only reported once that dialog is dismissed.
						dialog.setMode(6);
						String format = context.getResources().getString(R.string.register_confirm);
						dialog.setConfirmText(String.format(format, userName));
						try {
							dialog.show();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
					else if(status.intValue() == 5){
						// Status 5 shows mode 7 with the duplicate-name text, formatted with the
						// name from the reply. Other statuses, parse errors and network failures
						// also use mode 7, with fixed texts.
						dialog.setMode(7);
						try {
							dialog.show();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
						String username = (String) result[1];
						String format = context.getResources().getString(R.string.error_duplicateregister);
						dialog.setErrorText(String.format(format, username));
					}
					else{
						dialog.setMode(7);
						try {
							dialog.show();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
						String format = context.getResources().getString(R.string.error_registerfail);
						dialog.setErrorText(format);
					}
				} catch (ResponseParseException e) {
					dialog.setMode(7);
					try {
						dialog.show();
					} catch (IllegalArgumentException e2) {
						e2.printStackTrace();
					}
					String format = context.getResources().getString(R.string.error_registerfail);
					dialog.setErrorText(format);
				}
			} else if (resultCode == NetworkClient.STATE_FAILED) {
				dialog.setMode(7);
				try {
					dialog.show();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				String format = context.getResources().getString(R.string.error_network);
				dialog.setErrorText(format);
			}
		}
	}


	/**
	 * The current mode and the action recorded by the dialog pick the next step; most steps set a
	 * new mode and show the same dialog again.
	 */
	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (this.dialog.getMode() == 1 || this.dialog.getMode() == 2) {
			// The uid and remember flag are saved before the login is sent, so they stay stored
			// even if the login fails.
			if (this.dialog.getAction() == 1) {
				String user = this.dialog.getLoginName();
				String passwd = this.dialog.getPassword();
				boolean checked = this.dialog.isRememberChecked();
				HistoryDb.getInstance(context).saveUid(user);
				HistoryDb.getInstance(context).setSavePassword(checked);
				
				byte[] form = RequestCodec.buildToggleRequest(user, passwd, checked);
				loginRequest = NetworkClient.getInstance(context).sendRequest(
						ServerUrls.servLoginUrl, null, false, form, this);

				// Mode 3 stays up while loginRequest is in flight; dismissing it cancels that
				// request through the mode 3 branch below.
				this.dialog.setMode(3);
				try {
					this.dialog.show();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			} else if (this.dialog.getAction() == 2
					|| this.dialog.getAction() == 0) {
				// From the login form, result 203 is reported only when launchMode is 1 or 2; from
				// modes 4 and 7 it is reported unconditionally.
				if(this.dialog.launchMode == 1 || this.dialog.launchMode == 2)
					listener.onResult(this, 203);
			} else if (this.dialog.getAction() == 3) {
				// Action 3 opens mode 4, the form whose register name, password and email are read
				// when action 5 follows.
				this.dialog.setMode(4);
				try {
					this.dialog.show();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		} else if (this.dialog.getMode() == 3) {
			NetworkClient.getInstance(context).cancelTask(loginRequest);
		} else if (this.dialog.getMode() == 4
				|| this.dialog.getMode() == 7) {
			if (this.dialog.getAction() == 5) {
				// Mode 5 covers the registration request in flight; dismissing it cancels
				// registerRequest through the mode 5 branch.
				this.dialog.setMode(5);
				try {
					this.dialog.show();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				String user = this.dialog.getRegisterName();
				String passwd = this.dialog.getPassword();
				String email = this.dialog.getEmail();
				// The signed registration payload includes icon data, so it is loaded here if
				// start did not already load it.
				if (iconData == null || iconData.length() == 0)
					loadIconData();
				String deviceId = DeviceInfo.getDeviceId2(context);
				byte [] encodedRegisterParams = RequestCodec.buildSignedRequest(iconData, passwd, deviceId, user, email);
				registerRequest = NetworkClient.getInstance(context).sendRequest(
						ServerUrls.registerUrl, 
						null, 
						false, 
						encodedRegisterParams, 
						this);
			} else if (this.dialog.getAction() == 2
					|| this.dialog.getAction() == 0) {
				listener.onResult(this, 203);
			} else if (this.dialog.getAction() == 4) {
				// Action 4 returns from registration to the login form.
				this.dialog.setMode(1);
				try {
					this.dialog.show();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		} else if (this.dialog.getMode() == 5) {
			NetworkClient.getInstance(context).cancelTask(registerRequest);
		} else if (this.dialog.getMode() == 6) {
			// Dismissing the registration confirmation is the point where success reaches the
			// listener.
			notifySuccess();
		}
	}

	
	private ResultCallback listener;
	/**
	 * Ids returned by sendRequest; onResponse tells replies apart only by comparing against these
	 * fields.
	 */
	private int loginRequest;
	private int secondLoginRequest;
	private int verifyRequest;
	private int retainRequest;
	private int fetchRequest;
	private int registerRequest;
	private Context context;
	private AuthDialog dialog;
	/**
	 * Set by retryLogin and cleared by the next start, which then shows mode 2 with an error text
	 * chosen from lastError.
	 */
	private boolean retrying = false;
	/**
	 * Holds a server status or a local code, and is read only when start runs in retry mode.
	 */
	private int lastError = 0;
	private String iconData;
	private String pendingTicket;
	
	
	public AuthHandler(ResultCallback listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Reads the icondata column from the first row of a content provider query and caches it in
	 * the field.
	 */
	private void loadIconData(){
		 Uri uri = Uri.parse("content://com.uc.browser.UcwebContentProvider/getall");
         Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
         String iconData = null;
         if (cursor != null){
         	// An empty cursor, or one without the column, leaves no icon data.
         	if (cursor.moveToFirst() && cursor.getColumnIndex("icondata") >= 0)
         		iconData = cursor.getString(cursor.getColumnIndex("icondata"));
         	cursor.close();
         }
         // A null cursor, an empty cursor or a missing column all end up as "", which callers test
         // with length().
         if (iconData == null){
         	iconData = "";
         }
         this.iconData = iconData;
         
	}
	
	
	/**
	 * Dismisses the dialog, then reports 201 so the callback can copy the public user fields.
	 */
	private void notifySuccess() {
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		listener.onResult(this, 201);
	}
	
	/**
	 * false only switches the dialog to mode 1 without calling show; callers rely on a dialog that
	 * is already shown or about to be shown.
	 */
	private void finish(boolean success) {
		if (!success){
			setDialogMode(false);
		} else
			notifySuccess();
	}
	
	/**
	 * A failed login does not reuse the current dialog: it is dismissed and start builds a new one
	 * in retry mode.
	 */
	private void retryLogin() {
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		retrying = true;
		start(context);
	}
	
	/**
	 * true selects mode 2, used for retries; false selects mode 1, the plain login form.
	 */
	private void setDialogMode(boolean reset) {
		if (reset) {
			dialog.setMode(2);
		} else {
			dialog.setMode(1);
		}
	}
}
