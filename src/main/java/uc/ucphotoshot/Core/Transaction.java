/*
 * Holds one upload job's state and routes its callbacks to transactionStore under id. advanceState
 * starts opener in state 258 and executor in 259 or 260; suspendState pauses at 261, and
 * restoreState returns to 259 only when the saved state was 259 or more. Serialization writes
 * version 3, the fields, then the FileUploader's own data, and reading expects exactly that order.
 */
package uc.ucphotoshot.Core;

import android.content.Context;
import android.os.Handler;
import android.text.format.Time;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

/**
 * Persisted upload job. Every callback forwards to transactionStore keyed by id, so
 * transactionStore must be set before any callback fires.
 */
final class Transaction implements Externalizable, TransactionListener,
		TransactionControl {

	public UploadTask executor;
	public UploadStep opener;
	public int state;
	public int previousState;
	public int errorCode;
	public String saveFileName;
	public Time time;
	public long speed;
	public int id;
	public int progress;
	public int picMode;
	public Context context;
	public HashMap attributes;
	public TransactionStore transactionStore;
	public Handler handler;

	public Transaction(Context context) {
		this.context = context;
	}

	@Override
	public final void onStart() {
		this.transactionStore.startTransaction(this.id);
	}

	@Override
	public final void onError(int errorCode) {
		this.errorCode = errorCode;
		this.transactionStore.failTransaction(this.id, errorCode);
	}

	@Override
	public final void setSpeed(long speed) {
		// Only the id reaches updateSpeed, so the value is stored first.
		this.speed = speed;
		this.transactionStore.updateSpeed(this.id);
	}

	@Override
	public final void onFinish() {
		this.transactionStore.completeTransaction(this.id);
	}

	@Override
	public final void setProgress(int progress) {
		this.progress = progress;
		this.transactionStore.updateProgress(this.id, progress);
	}

	@Override
	public final void onPrepared() {
		this.transactionStore.queueTransaction(this.id);
	}

	@Override
	public final void onCancelled() {
		this.transactionStore.cancelTransaction(this.id);
	}

	@Override
	public final void onFailed() {
		this.transactionStore.rollback(this.id);
	}

	public final void advanceState() {
		// In any other state, 261 included, nothing is started.
		if (this.state == 258) {
			this.opener.execute();
		} else if (this.state == 259
				|| this.state == 260) {
			this.executor.start();
		}
	}

	public final void suspendState() {
		// Saved before the overwrite; two calls in a row save 261, which restoreState then turns
		// into 259.
		this.previousState = this.state;
		this.state = 261;
		this.executor.pause();
	}

	public final void restoreState() {
		// Below 259, e.g. 258, state stays 261.
		if (this.previousState >= 259) {
			this.state = 259;
		}
	}

	public final void finishState() {
		this.executor.cancel();
	}

	/**
	 * id is not stored, so each read takes a fresh one from UploadQueue; context must already be
	 * set, as the constructor does.
	 */
	@Override
	public final void readExternal(ObjectInput input) throws IOException {
		if (3L == input.readLong()) {
			this.state = input.readInt();
			this.previousState = input.readInt();
			this.errorCode = input.readInt();
			this.progress = input.readInt();
			this.picMode = input.readInt();
			this.time = new Time();
			// time travels as the string format2445 produces and is parsed back here.
			this.time.parse(input.readUTF());
			this.id = UploadQueue.getInstance(context).nextId();
			if (this.attributes == null) {
				this.attributes = new HashMap();
			}
			this.attributes.put("filename", input.readUTF());
			this.attributes.put("comment", input.readUTF());
			// The restored filename and comment go to a new FileUploader, which then reads its own
			// fields from the same stream.
			this.executor = new FileUploader(this.context, this,
					this.attributes);
			((FileUploader) this.executor).readExternal(input);
		} else {
			throw new InvalidClassException("Transaction");
		}
	}

	@Override
	public final void writeExternal(ObjectOutput output) throws IOException {
		// executor must be a FileUploader and attributes must hold both strings, since writeUTF
		// throws on null.
		output.writeLong(3);
		output.writeInt(this.state);
		output.writeInt(this.previousState);
		output.writeInt(this.errorCode);
		output.writeInt(this.progress);
		output.writeInt(this.picMode);
		output.writeUTF(this.time.format2445());
		output.writeUTF((String) this.attributes.get("filename"));
		output.writeUTF((String) this.attributes.get("comment"));
		((FileUploader) this.executor).writeExternal(output);
	}
}
