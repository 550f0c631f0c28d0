/*
 * Turns unlock messages into actions for LockScreenTwoFragment, which hands this handler to its
 * slider layout. Code 101 only finishes the hosting activity. Code 102 first opens the current
 * wallpaper's link in WebViewActivity when one exists, then finishes the activity as well. Any
 * other code is ignored.
 */
package com.quadania.uscreen.lockscreen;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quadania.uscreen.app_lockscreen.WebViewActivity;
import com.quadania.uscreen.manager.UserManager;

final class ActionHandler extends Handler {
    private final LockScreenTwoFragment fragment;

    ActionHandler(LockScreenTwoFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 101 :
                fragment.getActivity().finish();
                break;
            case 102 :
                // The link is followed only for a non-null, non-empty url. The click is recorded
                // before the page opens, and the activity is finished below even when no page is
                // opened.
                if (LockScreenTwoFragment.currentWallpaper != null && LockScreenTwoFragment.currentWallpaper.url != null && !LockScreenTwoFragment.currentWallpaper.url.isEmpty()) {
                    UserManager.getInstance().recordAdClick(0, LockScreenTwoFragment.currentWallpaper.uuid);

                    Intent browserIntent = new Intent(fragment.getActivity(), WebViewActivity.class);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    browserIntent.putExtra("page_url", LockScreenTwoFragment.currentWallpaper.url);
                    fragment.startActivity(browserIntent);

                }
                fragment.getActivity().finish();

                break;
            default : break;
        }
    }
}
