/*
 * In-call template picker: onCreate parses a bundled JSON asset into templates and registers
 * InCallPreDrawListener on the title bar, which builds the list once the bar has a width.
 */
package com.quadania.uscreen.app_user.subscription;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.adcache.ApiParsers;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionInCallSettingsActivity extends UscreenActivity {

    LinearLayout templatesLayout;
    RelativeLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_in_call_settings);

        // If the asset cannot be read, the empty string fails to parse, the JSONException is
        // dropped, templates stays null and no items appear.
        String json = loadTemplateJson();
        try {
            templates = ApiParsers.ScreenTemplateParser.parseScreenTemplates(new JSONObject(json));
        } catch (JSONException e) {
        }
        templatesLayout = findViewById(R.id.ll_templates);

        titleLayout = findViewById(R.id.rl_title);

        titleLayout.getViewTreeObserver().addOnPreDrawListener(new InCallPreDrawListener(this));

    }


    private String loadTemplateJson() {
        String json = "";
        try (InputStream input = getResources().getAssets().open("screen_template/in_call.json")) {
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            json = "";
        }
        return json;
    }

    /**
     * Raw list of parsed screen templates, read and cast by the pre-draw listener; it stays null
     * if parsing throws.
     */
    List templates = null;



}
