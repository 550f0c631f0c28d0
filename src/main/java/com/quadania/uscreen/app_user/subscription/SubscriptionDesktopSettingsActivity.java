/*
 * Desktop template picker. onCreate reads and parses a bundled JSON asset, then registers a
 * pre-draw listener that builds the images once the title bar is measured. Template clicks set
 * selectedIndex and call updateSelection, and the save button closes the screen only after a
 * template has been picked.
 */
package com.quadania.uscreen.app_user.subscription;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.storage.SettingsStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionDesktopSettingsActivity extends UscreenActivity {

    private SettingsStore settings;
    LinearLayout templatesLayout;
    RelativeLayout titleLayout;
    private Button saveButton;
    ImageView[] templateViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_desktop_settings);

        settings = SettingsStore.getInstance();

        // If the asset cannot be read, the empty string fails to parse; templates then stays null
        // and the pre-draw listener adds no images.
        String json = loadTemplateJson();
        try {
            templates = ApiParsers.ScreenTemplateParser.parseScreenTemplates(new JSONObject(json));
        } catch (JSONException e) {
        }
        templatesLayout = findViewById(R.id.ll_templates);

        titleLayout = findViewById(R.id.rl_title);

        saveButton = findViewById(R.id.btn_save);

        saveButton.setOnClickListener(new DesktopSaveClickListener(this));

        titleLayout.getViewTreeObserver().addOnPreDrawListener(new DesktopPreDrawListener(this));

    }

    private String loadTemplateJson() {
        String json = "";
        try (InputStream input = getResources().getAssets().open("screen_template/desktop.json")) {
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            json = "";
        }
        return json;
    }

    List templates = null;
    /**
     * -1 means no template has been clicked yet; DesktopSaveClickListener refuses to close while
     * it holds.
     */
    int selectedIndex = -1;

    /**
     * Gives the view at position selected the theme color and every other view the unselected
     * color; the 5-pixel padding lets that color show as a frame. With selected 1 and three views,
     * only the middle one is colored.
     */
    final void updateSelection(int selected) {
        int index = 0;
        for (ImageView view : templateViews) {
            view.setBackgroundColor(getResources().getColor((selected == index ? R.color.theme_color : R.color.unselected_color)));
            index++;
        }
    }
}
