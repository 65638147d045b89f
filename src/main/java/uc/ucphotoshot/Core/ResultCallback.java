/*
 * Callback that carries an AuthHandler together with an integer error code.
 */
package uc.ucphotoshot.Core;

interface ResultCallback {
	public void onResult(AuthHandler handler, int errorCode);
}
