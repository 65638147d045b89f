package uc.base.ui;

/**
 * Callback that receives a newly chosen index.
 */
public interface IndexListener {

	public abstract void onIndexChanged(int newIndex);
}
