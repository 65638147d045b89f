package uc.ucphotoshot.Core;

/**
 * Progress callbacks. Transaction forwards each one to its TransactionStore under id.
 */
interface TransactionListener {
	void onStart();
	
	void onFinish();
	
	void onError(int errorCode);
	
	void setSpeed(long speed);
	
	void setProgress(int progress);

}
