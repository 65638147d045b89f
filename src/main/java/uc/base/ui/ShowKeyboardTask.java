/*
 * Timer task that RenameDialog.showKeyboard(true) schedules: it fetches the input method manager
 * from the text field's context, stores it on the dialog, and force-shows the soft keyboard for
 * that field.
 */
package uc.base.ui;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask
{
    RenameDialog dialog = null;

    ShowKeyboardTask(RenameDialog renameDialog)
    {
        this.dialog = renameDialog;
    }

    /**
     * Runs on the Timer thread after the delay.
     */
    public final void run()
    {
        this.dialog.inputMethodManager = ((InputMethodManager)this.dialog.editText.getContext().getSystemService("input_method"));
        this.dialog.inputMethodManager.showSoftInput(this.dialog.editText, InputMethodManager.SHOW_FORCED);
    }
}
