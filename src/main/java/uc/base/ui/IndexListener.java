/*
 * Callback taking a new index as an int.
 */
package uc.base.ui;

public interface IndexListener {

	void onIndexChanged(int newIndex);
}
