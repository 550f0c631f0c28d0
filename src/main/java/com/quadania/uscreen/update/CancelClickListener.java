/*
 * Negative button of the download dialog: it closes the dialog and raises downloadCancelled, which
 * DownloadThread checks after each chunk.
 */
package com.quadania.uscreen.update;

import android.content.DialogInterface;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  final AppUpdater updater;

  CancelClickListener(AppUpdater updater)
  {
    this.updater = updater;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.updater.downloadCancelled = true;
  }
}
