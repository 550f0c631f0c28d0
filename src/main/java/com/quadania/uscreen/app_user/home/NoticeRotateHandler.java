/*
 * Message loop that rotates the home fragment's notice text every three seconds, showing one
 * notice per message and advancing the shared static index.
 */
package com.quadania.uscreen.app_user.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class NoticeRotateHandler extends Handler
{
    private final HomeFragment fragment;

    NoticeRotateHandler(HomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (null != fragment.notices)
        {
            int count = fragment.notices.size();
            if (fragment.noticeTextView != null && count > 0)
            {
                // 公告列表变短时从第一条重新开始
                if (HomeFragment.noticeIndex >= count)
                {
                    HomeFragment.noticeIndex = 0;
                }
                fragment.noticeTextView.setText(fragment.notices.get(HomeFragment.noticeIndex).content);
                // Wraps the index, e.g. with 3 notices it runs 0, 1, 2, 0.
                HomeFragment.noticeIndex = (HomeFragment.noticeIndex + 1) % count;
            }
            if (fragment.noticeLayout != null)
            {
                fragment.noticeLayout.setVisibility(View.VISIBLE);
            }
        }

        // Fragment 销毁后停止轮播
        if (fragment.noticeHandler != null)
        {
            // Reposting happens even while notices are null or empty, so the loop keeps running
            // until the fragment is destroyed.
            fragment.noticeHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }
}
