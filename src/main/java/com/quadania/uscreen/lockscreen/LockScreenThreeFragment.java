/*
 * Shows a lock screen with a date line, a single HH:mm time field, a favorite star and a wallpaper
 * background. On view creation it either asks AdManager for a new wallpaper through
 * WallpaperLoadCallbackThree or redraws the static currentWallpaper from the disk image cache.
 * Between onStart and onStop a Timer drives ClockTaskThree once a second, which posts to the
 * current handler so the clock is redrawn.
 */
package com.quadania.uscreen.lockscreen;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ApiParsers.AdParser.AdRecord;
import com.quadania.uscreen.adcache.CacheFiles.DiskImageCache;
import com.quadania.uscreen.manager.AdManager;
import com.quadania.uscreen.storage.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public class LockScreenThreeFragment extends Fragment {

    private View rootView;

    ImageButton favoriteButton;
    TextView dateView;
    TextView timeView;
    LinearLayout backgroundLayout;
    private Timer timer;


    /**
     * String resources indexed 0 to 6 from Sunday, matching Calendar.DAY_OF_WEEK minus 1.
     */
    int[] weekdayNames = {
            R.string.sunday,
            R.string.monday,
            R.string.tuesday,
            R.string.wednesday,
            R.string.thursday,
            R.string.friday,
            R.string.saturday,
    };

    /**
     * Starts as InitialClockHandler and is replaced in onCreateView. ClockTaskThree reads this
     * field on each tick, so only the current handler receives messages.
     */
    Handler handler = new InitialClockHandler(this);

    /**
     * Static, so it survives view recreation and is shared by every instance of this class, though
     * not with the other two lock screen classes.
     */
    static AdRecord currentWallpaper = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.screen_template_lock_screen_3, container, false);

        backgroundLayout = (LinearLayout)rootView.findViewById(R.id.background);
        dateView = (TextView)rootView.findViewById(R.id.tv_date);
        timeView = (TextView)rootView.findViewById(R.id.tv_time);

        // Rebinds clock messages to ClockHandlerThree once the views exist; both handlers draw the
        // same date and time text.
        handler = new ClockHandlerThree(this);

        favoriteButton = (ImageButton)rootView.findViewById(R.id.bt_favorite);

        favoriteButton.setOnClickListener(new FavoriteClickListenerThree(this));

        //load background image
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date();
        // The fixed-width, zero-padded fields make string comparison match time order down to the
        // minute.
        String today = formatter.format(curDate);

        // a new wallpaper is requested once the stored time has passed or none is cached yet
        boolean needUpdate = today.compareTo(SettingsStore.getInstance().getString("lock_screen_last_time")) > 0;

        // The time is stamped before the request, so the stamp advances even when no ad comes back
        // and the callback leaves currentWallpaper unchanged.
        if (needUpdate || currentWallpaper == null) {
            SettingsStore.getInstance().putString("lock_screen_last_time", today);

            AdManager.showAd("LOCK_SCREEN", new WallpaperLoadCallbackThree(this));
        } else {
            // Reuses the held record for the star and loads its cached image; a cache miss leaves
            // the layout's own background.
            favoriteButton.setBackgroundResource(currentWallpaper.favorite ? R.drawable.red_star : R.drawable.white_star);
            Bitmap bm = DiskImageCache.load(currentWallpaper.image);
            if (bm != null) {
                backgroundLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
            }
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        timer = new Timer();
        // The first tick comes at once and then every 1000 ms.
        timer.schedule(new ClockTaskThree(this), 0, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();

        // A cancelled Timer cannot be rescheduled, which is why onStart creates a new one.
        timer.cancel();
    }
}
