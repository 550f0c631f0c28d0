/*
 * Fetches a remote version file and, when it reports a higher version code than the installed one,
 * leads the user through download and install. checkUpdate or checkUpdateSilently starts
 * UpdateCheckThread, which parses the file into updateInfo and sends message 1, 0 or -1 to
 * UpdateHandler. The dialog listeners then call startDownload, whose thread saves the APK under
 * external storage and posts progress (2) and completion (3). Fields are package-visible because
 * the handler and listeners read and write them, and updateInfo must be set before startDownload
 * runs.
 */
package com.quadania.uscreen.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.PhoneUtils;
import com.quadania.uscreen.component.TitledAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public final class AppUpdater {
	/**
	 * Set by CancelClickListener; DownloadThread checks it after writing each chunk.
	 */
	boolean downloadCancelled = false;
    /**
     * Set by DownloadThread and read by UpdateHandler to find the saved APK.
     */
    String downloadDir;
    Context context;
    /**
     * Written on the download thread and read by the handler when message 2 arrives.
     */
    int downloadPercent;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs AppUpdater, so
     * messages sent from the worker threads are handled on that thread.
     */
    private Handler handler = new UpdateHandler(this);
    //app checking progress dialog
    ProgressDialog progressDialog;
    //download progressbar
    ProgressBar progressBar;
    //download progress indicator
    TextView progressText;
    //updater dialog
    TitledAlertDialog updateDialog;
    /**
     * Parsed version file; the keys read are version, url and name, all cast to String.
     */
    HashMap updateInfo;
    //whether silently check the update
    boolean silentCheck = false;

    public AppUpdater(Context context) {
        this.context = context;
    }

    /**
     * Runs on UpdateCheckThread and posts its result as the message what. It returns 1 when the
     * online version is newer and 0 when it is the same or older. It returns -1 when the request
     * fails, the status is not 200, or no info was parsed. Example: installed 12 and online 13
     * gives 1, while online 12 gives 0.
     */
    private int fetchVersionInfo() {
        int currentVersionCode;
        int result;
        InputStream inputStream;
        currentVersionCode = getVersionCode(context);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://updates.example/apk_downloads/app_ver.xml").openConnection();
            // Only the connect timeout is set; reads use the default.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
            } else {
            	inputStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            inputStream = null;
        }
        if (inputStream != null) {
            try {
                updateInfo = VersionInfoParser.parse(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (updateInfo != null) {
                // The version entry must be a decimal integer string.
                int onLineVersionCode = Integer.parseInt((String)updateInfo.get("version"));
                if (onLineVersionCode > currentVersionCode) {
                    result = 1;
                    handler.sendEmptyMessage(1);
                } else {
                    result = 0;
                    handler.sendEmptyMessage(0);
                }
                return result;
            }
        }
        result = -1;
        handler.sendEmptyMessage(-1);
        return result;
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode;
        versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns an empty string when the lookup fails; a found package may still give a null
     * versionName.
     */
    public static String getVersionName(Context ctx) {
        String versionName = "";
        try {
            versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Background check that runs only on Wi-Fi and shows no spinner. progressDialog is cleared so
     * the handler skips dismissing an old one, and silentCheck suppresses the result toasts.
     */
    public final void checkUpdateSilently() {
        progressDialog = null;
        silentCheck = true;
        if (PhoneUtils.isWifiConnected(context)) {
            new UpdateCheckThread().start();
        }
    }
    
    /**
     * Interactive check that needs any network. It shows a non-cancelable spinner, which
     * UpdateHandler dismisses on messages -1, 0 and 1, and shows a toast instead when offline.
     */
    public final void checkUpdate() {
        silentCheck = false;
        if (PhoneUtils.isNetworkAvailable(context)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getString(R.string.app_update_checking));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            new UpdateCheckThread().start();
            return;
        }
        Toast.makeText(context, R.string.app_update_network_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Called by UpdateConfirmListener after it has created updateDialog and the progress views
     * that DownloadThread and the handler use.
     */
    void startDownload() {
        new DownloadThread().start();
    }
    
    private final class DownloadThread extends Thread
    {
        @Override
        public final void run() {
            try {
                // When external storage is not mounted nothing is downloaded, but updateDialog is
                // still dismissed below.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdCardPath = Environment.getExternalStorageDirectory() + "/";
                    downloadDir = sdCardPath + "download";
                    URL url = new URL((String)updateInfo.get("url"));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File fileOrDirectory = new File(downloadDir);
                    if (!fileOrDirectory.exists()) {
                        // mkdir creates only the last directory level.
                        fileOrDirectory.mkdir();
                    }
                    // Only the name's last part, so the file stays in the download folder
                    File file = new File(downloadDir, new File((String)updateInfo.get("name")).getName());
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int total = 0;
                    // Each pass posts a progress message before checking for end of stream, so the
                    // final percentage is shown before message 3. Example: length 2048 and two
                    // 1024-byte reads give 50 and then 100.
                    do {
                        int len = is.read(buf);
                        total += Math.max(len, 0);
                        downloadPercent = (int) ((float) total / length * 100.0f);
                        handler.sendEmptyMessage(2);
                        // read returns -1 at end of stream. Message 3 is sent only here and not on
                        // cancel, so a cancelled download never opens the installer.
                        if (len <= 0) {
                            handler.sendEmptyMessage(3);
                            break;
                        }
                        fos.write(buf, 0, len);
                    } while (!downloadCancelled);
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after completion, cancellation and I/O errors alike.
            updateDialog.dismiss();
        }
    }

    private final class UpdateCheckThread extends Thread
    {
        @Override
        public final void run() {
            fetchVersionInfo();
        }
    }
}
