/*
 * A checked exception with no message or cause; only its type is passed on.
 */
package uc.ucphotoshot.exception;

/** A sign-in reply that the codec cannot read. */
public class ResponseParseException extends Exception {
	public ResponseParseException() {
	}
}
