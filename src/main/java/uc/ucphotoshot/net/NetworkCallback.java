/*
 * A single-method callback that NetworkClient invokes with the request id, a state code and a
 * NetworkResponse.
 */
package uc.ucphotoshot.net;

/**
 * Receives the states of a NetworkClient request on the main thread: 120 finished (the body is
 * read with getResponse inside this call), 130 failed, 140 data received.
 */
public interface NetworkCallback {
	public void onResponse(int id, int state, NetworkResponse response);
}
