package uc.ucphotoshot.Core;

/**
 * Progress callbacks. Transaction forwards each one to its TransactionStore under id.
 */
interface TransactionListener {
	void onStart();
	
	void onFinish();
	
	void setHeight(int height);
	
	void setTimestamp(long timestamp);
	
	void setIndex(int index);

}
