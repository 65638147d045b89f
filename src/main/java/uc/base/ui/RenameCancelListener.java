/*
 * Cancel-button handler for RenameDialog: runs the dialog's optional cancel listener first, then
 * hides the soft keyboard and cancels the dialog.
 */
package uc.base.ui;

import android.view.View;

final class RenameCancelListener
  implements View.OnClickListener
{
  RenameDialog dialog = null;

  RenameCancelListener(RenameDialog renameDialog)
  {
    this.dialog = renameDialog;
  }

  public final void onClick(View view)
  {
    if (this.dialog.cancelListener != null)
      this.dialog.cancelListener.onClick(view);
    this.dialog.showKeyboard(false);
    this.dialog.cancel();
  }
}
