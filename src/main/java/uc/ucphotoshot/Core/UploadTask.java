/*
 * Base upload control: start, pause and cancel do nothing unless overridden.
 */
package uc.ucphotoshot.Core;

public class UploadTask
{
	public void cancel() {};
	public void pause() {};
	public void start() {};
}
