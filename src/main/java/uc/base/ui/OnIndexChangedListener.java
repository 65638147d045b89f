/*
 * Single-method callback interface that hands an int index to its implementer.
 */
package uc.base.ui;

public interface OnIndexChangedListener
{

    void onIndexChanged(int index);
}
