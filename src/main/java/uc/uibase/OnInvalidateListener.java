/*
 * Repaint callback; invalidate calls it, and invalidateRoot reaches it on the root.
 */
package uc.uibase;

public interface OnInvalidateListener {

    void onInvalidate();
}
