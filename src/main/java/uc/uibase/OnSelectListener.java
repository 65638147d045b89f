/*
 * Marker with no methods; by default its presence lets a long press register.
 */
package uc.uibase;

public interface OnSelectListener {
}
