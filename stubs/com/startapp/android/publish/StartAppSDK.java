// Stand-in for the StartApp ad SDK (not rebuilt here): it starts no ad service.
package com.startapp.android.publish;

import android.app.Activity;

/**
 * Ad service start-up.
 */
public class StartAppSDK {

    /**
     * Starts the ad service for the app id; the stand-in has no service to start.
     */
    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
