package uc.ucphotoshot.Core;

/**
 * Per-id backend that receives the callbacks Transaction forwards.
 */
interface TransactionStore {
	void startTransaction(int id);
	
	void resumeTransaction(int id);
	
	void pauseTransaction(int id);

	void stopTransaction(int id);

	void setCounter(int id, int counter);

	void setCell(int id, int cell);

	void flushTransaction(int id);

	void rollback(int id);

}
