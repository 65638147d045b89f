/*
 * A checked exception with only a no-argument constructor, so it carries no message or cause.
 */
package uc.ucphotoshot.exception;

/** A reply from the common or photo server that the codec cannot read. */
public class AuthException extends Exception {
	public AuthException() {
	}
}
