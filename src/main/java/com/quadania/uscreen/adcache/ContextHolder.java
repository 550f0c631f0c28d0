package com.quadania.uscreen.adcache;

import android.content.Context;

public final class ContextHolder {
    // keeps the first context it is given
    private static Context appContext = null;

    public static void init(Context ctx) {
        // A null argument leaves it unset, so a later call can still fill it.
        if(appContext == null) {
            appContext = ctx;
        }
    }
}
