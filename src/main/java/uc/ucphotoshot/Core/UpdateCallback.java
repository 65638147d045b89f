/*
 * Reports whether an update exists and its download address; UpdateChecker calls it only in silent
 * mode.
 */
package uc.ucphotoshot.Core;

public interface UpdateCallback {
	public void onUpdateResult(boolean bHasUpdates, String UpdateUrl);
}
