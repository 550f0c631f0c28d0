/*
 * On each click, opens the ShareSDK one-key share panel with a fixed title link, text, URL and
 * site.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.quadania.uscreen.R;

final class ShareClickListener implements View.OnClickListener {
    final InfluenceActivity activity;

    ShareClickListener(InfluenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The SDK is initialised on every click, before the share panel is built.
        ShareSDK.initSDK(this.activity);
        // A new share object is configured on each click and shown over this activity.
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(this.activity.getString(R.string.share));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.shop.example/apk_downloads/app.apk");
        // text是分享文本
        oks.setText("示例应用好赚,赏优惠,赚实惠!");
        // url是分享的链接
        oks.setUrl("http://www.shop.example/");
        // comment是对分享内容的评论
        oks.setComment("示例应用好赚,赏优惠,赚实惠!");
        // site是分享此内容的网站名称
        oks.setSite(this.activity.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.shop.example/");

        // 启动分享
        oks.show(this.activity);
    }
}
