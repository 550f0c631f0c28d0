/*
 * Negative button of the update prompt: it only closes the dialog, so no download starts and
 * nothing is recorded.
 */
package com.quadania.uscreen.update;

import android.content.DialogInterface;

final class LaterClickListener
  implements DialogInterface.OnClickListener
{
  final AppUpdater updater;

  LaterClickListener(AppUpdater updater)
  {
    this.updater = updater;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
