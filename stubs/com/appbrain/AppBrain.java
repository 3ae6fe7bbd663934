// Stand-in for the AppBrain ad SDK's start-up (not rebuilt here): it starts no ad service.
package com.appbrain;

import android.content.Context;

/**
 * Ad service start-up.
 */
public class AppBrain {

    /**
     * Starts the ad service; the stand-in has no service to start.
     */
    public static void init(Context context) {
    }
}
