/*
 * Handles the UI side of the update flow on the Handler's looper, choosing by msg.what. -1 and 0
 * end a check with an optional toast, 1 shows the update prompt, 2 copies downloadPercent into the
 * progress views, and 3 opens the installer for the downloaded APK. All state comes from the
 * package-visible fields of AppUpdater, which its worker threads and listeners write.
 */
package com.quadania.uscreen.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quadania.uscreen.R;
import com.quadania.uscreen.component.TitledAlertDialog;

import java.io.File;
import java.util.Arrays;

final class UpdateHandler extends Handler
{
    final AppUpdater updater;

    UpdateHandler(AppUpdater updater)
    {
        super();
        this.updater = updater;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case -1:
            // The network-error toast appears only for the interactive check; the spinner is
            // dismissed in either case when one exists.
            if(!updater.silentCheck)
            {
                Toast.makeText(updater.context, R.string.app_update_network_error, Toast.LENGTH_LONG).show();
            }
            if(updater.progressDialog != null)
            {
                updater.progressDialog.dismiss();
            }
            break;

        case 0:
            if(!updater.silentCheck)
            {
                Toast.makeText(updater.context, R.string.app_update_latest, Toast.LENGTH_LONG).show();
            }
            if(updater.progressDialog != null)
            {
                updater.progressDialog.dismiss();
            }
            break;

        // Shown even for a silent check, because a newer version was found.
        case 1:
            if(updater.progressDialog != null)
            {
                updater.progressDialog.dismiss();
            }
            TitledAlertDialog dialog = new TitledAlertDialog(updater.context);
            dialog.setTitle(R.string.app_update_title);
            dialog.setMessage(dialog.getContext().getString(R.string.app_update_info));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, updater.context.getString(R.string.app_update_update), new UpdateConfirmListener(updater));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, updater.context.getString(R.string.app_update_later), new LaterClickListener(updater));
            dialog.show();
            break;

        case 2:
            // progressBar was set by UpdateConfirmListener before the download started.
            updater.progressBar.setProgress(updater.downloadPercent);
            updater.progressText.setText(updater.progressBar.getProgress() + "%");
            break;

        case 3:
            // Rebuilds the same path DownloadThread wrote to, keeping only the last part of the
            // name.
            File file = new File(updater.downloadDir, new File((String)updater.updateInfo.get("name")).getName());
            // The installer opens only for an APK with this app's package name whose signatures
            // match the installed app; otherwise nothing happens and no message is shown.
            if(file.exists() && isSignedLikeInstalledApp(file))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
                updater.context.startActivity(intent);
            }
            break;
        }
    }

    /**
     * Reads the archive's signatures, requires at least one plus a matching package name, then
     * compares them with the installed package's. Arrays.equals needs the same count and order, so
     * a two-signature archive does not match a one-signature install.
     */
    private boolean isSignedLikeInstalledApp(File apk)
    {
        PackageManager pm = updater.context.getPackageManager();
        String packageName = updater.context.getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if(archive == null || archive.signatures == null || archive.signatures.length == 0 || !packageName.equals(archive.packageName))
        {
            return false;
        }
        try
        {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}
