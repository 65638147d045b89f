package uc.ucphotoshot.Core;

/**
 * Lifecycle callbacks. Transaction forwards each one to its TransactionStore by id.
 */
interface TransactionControl {
	void onPrepared();
	
	void onCancelled();
	
	void onFailed();	
}
