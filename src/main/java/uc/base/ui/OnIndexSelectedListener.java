/*
 * Single-method callback interface that hands a selected int index to its implementer.
 */
package uc.base.ui;

public interface OnIndexSelectedListener
{

    void onIndexSelected(int index);
}
