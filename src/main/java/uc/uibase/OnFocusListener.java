/*
 * Marker with no methods; hasFocusListener only tests it for null.
 */
package uc.uibase;

public interface OnFocusListener {
}
