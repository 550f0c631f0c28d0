package com.quadania.uscreen.update;

import android.content.DialogInterface;

final class LaterClickListener
  implements DialogInterface.OnClickListener
{
  final AppUpdater updater;

  LaterClickListener(AppUpdater paramAppUpdater)
  {
    this.updater = paramAppUpdater;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
