/*
 * On a click, saves a PNG of the activity's window to external storage and opens the ShareSDK
 * one-key share panel. The panel gets a fixed title, text and links, and that image when the file
 * exists.
 */
package com.quadania.uscreen.app_user.my.rank;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.quadania.uscreen.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 排名分享处理类
 */
final class ShareClickListener implements View.OnClickListener {

    final RankActivity activity;

    ShareClickListener(RankActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The SDK is initialised on every click, before the share panel is built.
        ShareSDK.initSDK(activity);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(activity.getString(R.string.share));
        oks.setTitleUrl("http://www.rank-share.example/apk_downloads/app.apk");
        oks.setText("快来和我PK排名!!!!!!!!!");
        String imagePath = Environment.getExternalStorageDirectory() +"/uscreen"+ "/screenshot.png";
        String uscreenPath = Environment.getExternalStorageDirectory() +"/uscreen";
        File uscreenFile = new File(uscreenPath);  //新建目录
        // mkdirs returns false without throwing when the folder already exists, so repeated shares
        // reuse it.
        uscreenFile.mkdirs();
        OutputStream os = null;
        try {
            os = new FileOutputStream(new File(imagePath));
            View view = activity.getWindow().getDecorView();
            // Building the drawing cache renders the whole decor view, title and tabs included,
            // into a bitmap. compress then writes it at quality 100, which PNG ignores as it is
            // lossless.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The image is attached only if a file is on disk. A failed write leaves it out, though a
        // file from an earlier share would still be attached.
        if(new File(imagePath).exists()){
            oks.setImagePath(imagePath);
        }
        oks.setUrl("http://www.rank-share.example/download/");
        oks.setComment("快来和我PK排名!!!!!!!!!");
        oks.setSite(activity.getString(R.string.app_name));
        oks.setSiteUrl("http://www.rank-share.example/download/");
        oks.show(activity);
    }

}
