/*
 * Base step whose execute does nothing unless a subclass overrides it.
 */
package uc.ucphotoshot.Core;

public class UploadStep
{
	public void execute() {};
}
