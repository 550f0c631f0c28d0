/*
 * Positive button of the update prompt: it replaces the prompt with a download dialog holding a
 * progress bar and a percent label, stores both on the AppUpdater, then starts the download.
 */
package com.quadania.uscreen.update;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.component.TitledAlertDialog;

final class UpdateConfirmListener
  implements DialogInterface.OnClickListener
{
  final AppUpdater updater;

  UpdateConfirmListener(AppUpdater updater)
  {
    this.updater = updater;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // The views are assigned before startDownload so that message 2 never finds progressBar or
    // progressText null, and so updateDialog exists for DownloadThread to dismiss.
    this.updater.updateDialog = new TitledAlertDialog(this.updater.context);
    this.updater.updateDialog.setTitle(R.string.app_update_updating);
    View progressView = LayoutInflater.from(this.updater.context).inflate(R.layout.app_update_progress, null);
    this.updater.progressBar = ((ProgressBar)progressView.findViewById(R.id.pb_app_update_progress));
    this.updater.progressText = ((TextView)progressView.findViewById(R.id.txt_app_update_state));
    // The label starts from the bar's current value as set by the layout.
    this.updater.progressText.setText(this.updater.progressBar.getProgress() + "%");
    this.updater.progressText.setTextColor(Color.BLACK);
    this.updater.updateDialog.setView(progressView);
    this.updater.updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.updater.context.getString(R.string.app_update_cancel), new CancelClickListener(this.updater));
    this.updater.updateDialog.show();
    this.updater.startDownload();
  }
}
