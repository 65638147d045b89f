/*
 * Toggles the editor's cursor visibility and redraws it. It then reposts itself on the editor's
 * handler after the blink interval, until blinkStopped is set.
 */
package uc.ucphotoshot.UI;

final class CursorBlinkRunnable implements Runnable {
	final UnderLineEditText editor;
	
	CursorBlinkRunnable(UnderLineEditText editor) {
		super();
		this.editor = editor;
	}
	
    @Override
    public void run() {
        editor.cursorVisible = !editor.cursorVisible;
        editor.invalidate();
        if (!editor.blinkStopped)
			editor.blinkHandler.postDelayed(this, editor.blinkInterval);
    }
}
