/*
 * Keeps one process-wide login session. It starts AuthHandler flows and acts as their callback: on
 * result 201 it copies the handler's token, name and email, and it forwards every result code to
 * the registered ResultListeners.
 */
package uc.ucphotoshot.Core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class SessionManager implements ResultCallback{
	
	private static SessionManager instance = null;
	private List listeners;
	private String sessionToken;
	private String userName;
	private String userEmail;
	
	public SessionManager(){
		listeners = new ArrayList();
	}
	
	/**
	 * The instance is created only when the context is non-null, so a first call with null returns
	 * null; the context is not used otherwise.
	 */
	public static SessionManager getInstance(Context context){
		if (instance == null && context != null) {
			instance = new SessionManager();
		}
		return instance;
	}
	
	public final void clear() {
		listeners.clear();
		sessionToken = null;
		userName = null;
		userEmail = null;
	}
	
	
	@Override
	public final void onResult(AuthHandler handler,int resultCode){
		// Only 201 updates the stored fields; every other code is just forwarded.
		if (resultCode == 201){
			sessionToken = handler.sessionToken;
			userName = handler.userName;
			userEmail = handler.userEmail;
		}
		for(int i=0; i < listeners.size();i++){
			((ResultListener)listeners.get(i)).onResult(resultCode);
		}
	}
	
	public final void addListener(ResultListener rl) {
		// The duplicate check is by identity, so adding the same listener twice keeps a single
		// entry.
		for (int i = 0; i < listeners.size(); ++i) {
			if (listeners.get(i) == rl)
				return;
		}
		listeners.add(rl);
	}
	
	public final void startLogin(Context context) {
		// Each login uses a new AuthHandler that reports back through onResult.
		new AuthHandler(this).start(context);
	}
	
	public final boolean isLoggedIn(){
		return (sessionToken != null) ;
	}
	
	public final String getSessionToken() { return sessionToken; }

	public final void logout(Context context) {
		sessionToken = null;
		userEmail = null;
		// Storing an empty session makes the next AuthHandler.start skip the verify path, whose
		// check requires a non-empty session; userName is kept.
		HistoryDb.getInstance(context).saveSession("");
	}

	public final String getUserName() {
		return userName;
	}
}
