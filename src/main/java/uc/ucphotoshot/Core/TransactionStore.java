/*
 * Callbacks a Transaction forwards its lifecycle and progress events to, each keyed by the
 * transaction's id.
 */
package uc.ucphotoshot.Core;

interface TransactionStore {
	void startTransaction(int id);
	
	void completeTransaction(int id);
	
	void queueTransaction(int id);

	void cancelTransaction(int id);

	void updateProgress(int id, int progress);

	void failTransaction(int id, int errorCode);

	void updateSpeed(int id);

	void rollback(int id);

}
