/*
 * Converts density-independent pixels to device pixels through the display density, for sizing
 * views in code.
 */
package com.quadania.uscreen.adcache;

import android.content.Context;

/**
 * dp与px换算
 */
public final class DensityUtil {

    /**
     * dp转px，四舍五入，例如密度2.0时12dp为24px
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
