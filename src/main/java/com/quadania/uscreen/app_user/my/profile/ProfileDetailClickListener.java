/*
 * Opens the bundled details page in WebPageActivity with its bottom bar hidden when the profile's
 * detail view is clicked.
 */
package com.quadania.uscreen.app_user.my.profile;

import android.content.Intent;
import android.view.View;

import com.quadania.uscreen.activity.WebPageActivity;

final class ProfileDetailClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    ProfileDetailClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), WebPageActivity.class);
        intent.putExtra("page_url", "file:///android_asset/html/details.html");
        intent.putExtra("is_hidden_bottom_bar", true);
        activity.startActivity(intent);
    }
}
