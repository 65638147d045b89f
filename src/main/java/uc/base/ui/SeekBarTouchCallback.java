/*
 * Marker interface with no methods; UCVerticalSeekBar only null-checks its callback field.
 */
package uc.base.ui;

public interface SeekBarTouchCallback {
}
