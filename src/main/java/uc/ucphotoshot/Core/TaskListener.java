/*
 * Receives upload queue events: list changes, share success, speed changes, errors and progress.
 */
package uc.ucphotoshot.Core;

public interface TaskListener {
	public void onTasksChanged();

	public void onShareSuccess();

	public void onSpeedChanged(int id);

	public void onTaskError(int id);

	public void onProgress(int id, int progress);
}
