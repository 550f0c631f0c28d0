// Stand-in for the share SDK's entry point (cn.sharesdk.framework.ShareSDK), written from the app's
// calls, not the vendor's code.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context context;

    /** Keeps the context; there is nothing else to set up. */
    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }
}
