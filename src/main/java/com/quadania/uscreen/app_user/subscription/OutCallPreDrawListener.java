/*
 * Lays out the out-call template list once the title bar has a measured width. Every parsed
 * template gets an inflated item named from SubscriptionSettings.outCallModes, an arrow if its
 * position equals the stored out-call mode, and a picture fetched asynchronously. A tap on the
 * picture or the name records that position and closes the screen. The listener removes itself
 * after the first pass that sees a nonzero width.
 */
package com.quadania.uscreen.app_user.subscription;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.CacheFiles;
import com.quadania.uscreen.storage.SettingsStore;

final class OutCallPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final SubscriptionOutCallSettingsActivity activity;

    OutCallPreDrawListener(SubscriptionOutCallSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreDraw() {
        // While layout has not run the width is 0; the listener then stays attached and checks
        // again on the next pre-draw.
        if (activity.titleLayout.getMeasuredWidth() != 0) {
            final int width = activity.titleLayout.getMeasuredWidth();

            if (activity.templates != null && activity.templates.size() > 0) {
                // Fetched once for the whole loop; only the item whose position equals it gets the
                // arrow, and an out-of-range stored value marks no item.
                int selected = SettingsStore.getInstance().getOutCallMode();
                for (int i = 0; i < activity.templates.size(); i++) {
                    ApiParsers.ScreenTemplateParser.ScreenTemplate t = (ApiParsers.ScreenTemplateParser.ScreenTemplate) activity.templates.get(i);
                    LayoutInflater mInflater = LayoutInflater.from(activity.getApplicationContext());
                    View templateItem = mInflater.inflate(R.layout.screen_template_item, null);
                    TextView templateName = templateItem.findViewById(R.id.tv_template_name);
                    // outCallModes is indexed by template position, so it must hold at least one
                    // name per template.
                    templateName.setText(SubscriptionSettings.outCallModes[i]);
                    ImageView image = templateItem.findViewById(R.id.iv_content);
                    if (selected == i) {
                        ImageView selectedIcon = templateItem.findViewById(R.id.iv_down_arrow);
                        selectedIcon.setVisibility(View.VISIBLE);
                    }

                    LinearLayout templateItemLayout = templateItem.findViewById(R.id.ll_template_item);
                    // Every item is as wide as the title bar, for example 1440 pixels for a
                    // 1440-pixel title.
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                    templateItemLayout.setLayoutParams(p);

                    String url = t.image;
                    // cache stays null; the lookup is skipped while it is
                    CacheFiles.DiskImageCache cache = null;
                    Bitmap bitmap = cache != null ? cache.load(url) : null;
                    if (bitmap != null) {
                        image.setImageBitmap(bitmap);
                    } else {
                        ImageLoader loader = ImageLoader.getInstance();
                        OutCallImageLoadingListener listener = new OutCallImageLoadingListener(activity, image);
                        // Returns immediately; OutCallImageLoadingListener puts the bitmap on this
                        // image once loading completes.
                        loader.loadImage(url, listener);
                    }
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    OutCallTemplateClickListener listener = new OutCallTemplateClickListener(activity, i);
                    image.setOnClickListener(listener);
                    // One listener serves both views, so a tap on either chooses the same index.
                    templateName.setOnClickListener(listener);

                    activity.templatesLayout.addView(templateItem);

                }

            }
            activity.titleLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        return true;
    }
}
