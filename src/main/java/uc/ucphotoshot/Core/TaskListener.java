package uc.ucphotoshot.Core;

public interface TaskListener {
	public void onAllDone();

	public void onShareSuccess();

	public void onTaskStarted(int id);

	public void onTaskError(int id);

	public void onUploadError(int id, int errorCode);
}
