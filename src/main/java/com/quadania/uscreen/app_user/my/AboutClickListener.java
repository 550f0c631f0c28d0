/*
 * Opens the bundled about page from the app's assets in WebPageActivity with the
 * is_hidden_bottom_bar extra set to true; no login check is made.
 */
package com.quadania.uscreen.app_user.my;

import android.content.Intent;
import android.view.View;

import com.quadania.uscreen.activity.WebPageActivity;

final class AboutClickListener implements View.OnClickListener
{
    private final MyFragment fragment;

    AboutClickListener(MyFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(fragment.getActivity(), WebPageActivity.class);
        intent.putExtra("page_url", "file:///android_asset/html/about_me.html");
        intent.putExtra("is_hidden_bottom_bar", true);
        fragment.startActivity(intent);
    }
}
