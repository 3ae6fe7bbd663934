// Stand-in for the StartApp ad SDK (not rebuilt here): it shows no ad.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Full-screen ads: the splash and the interstitial. No ad is shown.
 */
public class StartAppAd {

    /**
     * Shows the splash ad on first creation; there is none to show.
     */
    public static void showSplash(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Shows an interstitial ad; there is none to show.
     */
    public static void showAd(Context context) {
    }
}
