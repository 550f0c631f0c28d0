/*
 * Builds a plain activity for each test and checks three parts on their own: a CheckListLayout's
 * click listener, an LEDView's clock text once it is attached to a window, and
 * BitmapColorReplacer's colour swap.
 */
package com.quadania.uscreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.quadania.uscreen.adcache.BitmapColorReplacer;
import com.quadania.uscreen.layout.CheckListLayout;
import com.quadania.uscreen.layout.LEDView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Views and helpers that no screen uses. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * JUnit creates a new instance, and so a new activity, for every test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aCheckListLayoutRunsItsClickListener() {
        CheckListLayout layout = new CheckListLayout(activity, null);
        List<View> clicked = new ArrayList<>();
        layout.setOnClickListener(clicked::add);
        layout.performClick();
        // Exactly one callback per performClick.
        assertEquals(1, clicked.size());
    }

    @Test
    public void anLedViewInAWindowShowsTheTime() {
        LEDView led = new LEDView(activity);
        activity.setContentView(led);
        // Idling the main looper runs any work queued when the view was attached, so the time is
        // filled in before it is read.
        ShadowLooper.idleMainLooper();
        String time = ((TextView) led.findViewById(R.id.ledview_clock_time)).getText().toString();
        assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void replacingAColourLeavesTheCallersBitmap() {
        // immutable, as decoded bitmaps are on a device
        Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo).copy(Bitmap.Config.ARGB_8888, false);
        // The top-left pixel's own colour is the one replaced, so that pixel must come back red,
        // and the source bitmap must still be usable afterwards.
        Bitmap replaced = BitmapColorReplacer.replaceColor(logo, logo.getPixel(0, 0), Color.RED);
        assertFalse(logo.isRecycled());
        assertEquals(Color.RED, replaced.getPixel(0, 0));
    }
}
