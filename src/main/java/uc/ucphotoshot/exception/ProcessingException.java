/*
 * A checked exception with no message or cause; callers learn only its type.
 */
package uc.ucphotoshot.exception;

/** An image operation that failed, e.g. for lack of memory. */
public class ProcessingException extends Exception {
	public ProcessingException() {
	}
}
