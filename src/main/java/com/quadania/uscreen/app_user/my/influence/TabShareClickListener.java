/*
 * Handles the share button. Without a session it opens LoginActivity; otherwise it sets up a
 * OnekeyShare panel with a title, random share text, links and the app logo, then shows it. The
 * logo is first written as a PNG under the external storage directory, so the share can point at a
 * file path. Later clicks reuse that file.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.quadania.uscreen.R;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.adcache.HttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 点击分享按钮邀请好友的监听
 */
final class TabShareClickListener implements View.OnClickListener
{
    final InfluenceFragment fragment;

    TabShareClickListener(InfluenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        UserManager.getInstance();
        // Logged-out users go to login instead of sharing.
        if (!HttpUtils.hasCookies())
        {
            fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
            return;
        }

        // The SDK is initialised with the activity on every click, before the OnekeyShare object
        // is built.
        ShareSDK.initSDK(fragment.getActivity());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(fragment.getString(R.string.share));
        oks.setTitleUrl("http://www.share-host.example/apk_downloads/app.apk");
        // text是分享文本
        oks.setText(InfluenceFragment.randomShareText());

        // 将图标存入外部存储，用作分享图片
        String base = Environment.getExternalStorageDirectory() + "/uscreen";
        String imagePath = base + "/logo.png";
        File file = new File(imagePath);
        // The logo is written to external storage only once, and later shares reuse the existing
        // file.
        if (!file.exists())
        {
            // mkdirs also creates missing parents. Its result is not checked, because a missing
            // directory makes the stream constructor below throw.
            new File(base).mkdirs();
            try
            {
                // The stream creates logo.png. If it cannot, FileNotFoundException skips to the
                // catch below and no file is written.
                OutputStream outputStream = new FileOutputStream(new File(imagePath));
                // PNG is lossless, so the quality value 100 has no effect. A failed write leaves
                // no file, so the next share writes it again.
                boolean written = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.logo).
                        compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                // compress returns false when encoding fails, and the file is then deleted so the
                // exists check below skips it.
                if (!written)
                {
                    file.delete();
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Checked again so that a failed write shares without an image rather than with a missing
        // path.
        if (new File(imagePath).exists())
        {
            oks.setImagePath(imagePath);
        }

        // The same download address serves as both the shared link and the site address below.
        oks.setUrl("http://www.share-host.example/download/");
        // randomShareText is called again here, so the text and the comment may be different
        // sentences.
        oks.setComment(InfluenceFragment.randomShareText());
        // site是分享此内容的网站名称
        oks.setSite(fragment.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.share-host.example/download/");

        // 启动分享GUI
        oks.show(fragment.getActivity());
    }
}
