/*
 * Marker with no methods; UIComponent only checks whether one is set.
 */
package uc.uibase;

public interface OnClickListener {
}
