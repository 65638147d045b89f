/*
 * A single-method listener that NetworkClient calls with no arguments, on the main thread, after a
 * 120 callback.
 */
package uc.ucphotoshot.net;

/**
 * Registered with NetworkClient.addListener; told to resume after a request has gone through.
 */
public interface UploadCallback {
	public void resume();
}
