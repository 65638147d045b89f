/*
 * OK-button handler for RenameDialog: runs the optional ok listener, then, unless dismissOnOk is
 * off, hides the keyboard and dismisses the dialog.
 */
package uc.base.ui;

import android.view.View;

final class RenameOkListener
  implements View.OnClickListener
{
  RenameDialog dialog = null;

  RenameOkListener(RenameDialog renameDialog)
  {
    this.dialog = renameDialog;
  }

  public final void onClick(View view)
  {
    if (this.dialog.okListener != null)
      this.dialog.okListener.onClick(view);
    if (!this.dialog.dismissOnOk)
      return;
    this.dialog.showKeyboard(false);
    this.dialog.dismiss();
  }
}
