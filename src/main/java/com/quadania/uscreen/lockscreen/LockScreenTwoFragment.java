/*
 * Shows a lock screen with a date line, hour and minute fields, a favorite star, a wallpaper
 * background and a slider layout. On view creation it either asks AdManager for a new wallpaper
 * through WallpaperLoadCallbackTwo or redraws the static currentWallpaper from the disk image
 * cache. While started, a Timer drives ClockTaskTwo to redraw the clock through ClockHandlerTwo
 * once a second. Unlock messages from the slider go to ActionHandler, which may open the
 * wallpaper's link and then finishes the activity.
 */
package com.quadania.uscreen.lockscreen;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ApiParsers.AdParser.AdRecord;
import com.quadania.uscreen.adcache.CacheFiles.DiskImageCache;
import com.quadania.uscreen.fragment.UscreenBaseFragment;
import com.quadania.uscreen.manager.AdManager;
import com.quadania.uscreen.layout.SliderUnlockLayout;
import com.quadania.uscreen.storage.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public class LockScreenTwoFragment extends UscreenBaseFragment {

    private View rootView;

    private ImageView lockImage;
    ImageButton favoriteButton;
    TextView dateView;
    TextView hourView;
    TextView minuteView;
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

    Handler handler = new ClockHandlerTwo(this);

    /**
     * Static, so it survives view recreation and is shared by all instances of this class.
     * ActionHandler also reads it for the link to open.
     */
    static AdRecord currentWallpaper = null;

    /**
     * Separate from the clock handler so unlock codes 101 and 102 never mix with clock ticks.
     */
    private Handler actionHandler = new ActionHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.screen_template_lock_screen_2, container, false);

        backgroundLayout = (LinearLayout)rootView.findViewById(R.id.background);
        dateView = (TextView)rootView.findViewById(R.id.tv_date);
        hourView = (TextView)rootView.findViewById(R.id.tv_time1);
        minuteView = (TextView)rootView.findViewById(R.id.tv_time2);
        favoriteButton = (ImageButton)rootView.findViewById(R.id.bt_favorite);
        lockImage = (ImageView)rootView.findViewById(R.id.img_lock);

        favoriteButton.setOnClickListener(new FavoriteClickListenerTwo(this));

        SliderUnlockLayout slider = (SliderUnlockLayout)rootView.findViewById(R.id.sliderLayout);
        // The slider reports its outcome by messaging this handler, which then acts on the host
        // activity.
        slider.setHandler(actionHandler);

        //load background image
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date();
        // The fixed-width, zero-padded fields make string comparison match time order down to the
        // minute, so a later minute compares greater.
        String today = formatter.format(curDate);

        // a new wallpaper is requested once the stored time has passed or none is cached yet
        boolean needUpdate = today.compareTo(SettingsStore.getInstance().getString("lock_screen_last_time")) > 0;

        // The time is stamped before the request, so the stamp advances even if no ad arrives; in
        // that case currentWallpaper keeps its old value.
        if (needUpdate || currentWallpaper == null) {
            SettingsStore.getInstance().putString("lock_screen_last_time", today);

            AdManager.showAd("LOCK_SCREEN", new WallpaperLoadCallbackTwo(this));
        } else {
            // Reuses the held record for the star; the background comes from its cached image
            // file, and a cache miss leaves the layout's own background.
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
        timer.schedule(new ClockTaskTwo(this), 0, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();

        // A cancelled Timer cannot be rescheduled, so onStart creates a new one each time.
        timer.cancel();
    }

}
