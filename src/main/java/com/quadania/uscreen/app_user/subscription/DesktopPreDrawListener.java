/*
 * Builds the desktop template picker once the title bar has a measured width. It creates one
 * fixed-width image per parsed template, puts spacers between them and gives each image a click
 * listener that carries its index. It also fills the activity's templateViews array so that
 * updateSelection can recolor the images. It reads and writes the activity's package-visible
 * fields directly, and it unregisters itself after the first pass that sees a nonzero width.
 */
package com.quadania.uscreen.app_user.subscription;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.CacheFiles;
import com.quadania.uscreen.storage.SettingsStore;

final class DesktopPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final SubscriptionDesktopSettingsActivity activity;

    DesktopPreDrawListener(SubscriptionDesktopSettingsActivity activity) {
        this.activity = activity;
    }


    @Override
    public final boolean onPreDraw() {
        // Before the first layout pass the title bar measures 0 wide, so the listener stays
        // registered and tries again on the next pre-draw.
        if (activity.titleLayout.getMeasuredWidth() != 0) {
            final int paddingBetween = 100;
            // Each image is the title width less the 100-pixel gap; for example, a 1080-pixel
            // title gives 980-pixel images separated by 100-pixel spacers.
            final int width = activity.titleLayout.getMeasuredWidth() - paddingBetween;

            if (activity.templates != null && activity.templates.size() > 0) {
                // Sized to the template count, so templateViews[i] matches template i and the
                // index handed to its click listener.
                activity.templateViews = new ImageView[activity.templates.size()];
                for (int i = 0; i < activity.templates.size(); i++) {
                    ApiParsers.ScreenTemplateParser.ScreenTemplate t = (ApiParsers.ScreenTemplateParser.ScreenTemplate) activity.templates.get(i);

                    ImageView image = new ImageView(activity.getApplicationContext());

                    String url = t.image;
                    // cache stays null; every use below checks for it
                    CacheFiles.DiskImageCache cache = null;
                    Bitmap bitmap = cache != null ? cache.load(url) : null;
                    if (bitmap == null) {
                        ImageLoader loader = ImageLoader.getInstance();
                        // Loads synchronously; on a null result the image is still added, just
                        // with no bitmap.
                        bitmap = loader.loadImageSync(url);
                        if (bitmap != null) {
                            //save
                            if (cache != null && url.indexOf("assets") != 0) {
                                cache.save(url, bitmap);
                            }
                            image.setImageBitmap(bitmap);
                        }
                    } else {
                        image.setImageBitmap(bitmap);
                    }
                    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
                    image.setLayoutParams(p);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);

                    image.setPadding(5, 5, 5, 5);

                    // A spacer goes before every image except the first, so n images get n-1 gaps.
                    if (i != 0) {
                        Space space = new Space(activity.getApplicationContext());
                        space.setLayoutParams(new ViewGroup.LayoutParams(paddingBetween, paddingBetween));
                        activity.templatesLayout.addView(space);
                    }

                    activity.templateViews[i] = image;

                    image.setOnClickListener(new DesktopTemplateClickListener(activity, i));

                    activity.templatesLayout.addView(image);
                }
                // Highlights the stored lock screen mode at start; this does not set
                // selectedIndex, so saving still needs a click.
                activity.updateSelection(SettingsStore.getInstance().getLockScreenMode());
            }
            // Removed even when no templates were parsed, so the list is built at most once.
            activity.titleLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        return true;
    }
}
