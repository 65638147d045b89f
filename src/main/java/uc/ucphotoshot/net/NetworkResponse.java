/*
 * A plain holder of three public int fields with no logic; NetworkClient fills only the fields
 * that match the state it posts.
 */
package uc.ucphotoshot.net;

/**
 * What a callback learns besides its state: the error of a failed request (-13 when the body
 * could not be written to its file), and for 140 the bytes read since the last 140 out of the
 * Content-Length (0 when the server gives none).
 */
public final class NetworkResponse {
	public int errorCode;
	public int totalBytes;
	public int bytesRead;
}
