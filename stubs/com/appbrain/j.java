// Stand-in for the AppBrain ad SDK's interstitial builder (not rebuilt here): it shows no ad.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

/**
 * Builds an interstitial request. No ad is ever shown, so both show calls answer false and the
 * caller goes on as without an ad.
 */
public class j {

    /**
     * A new request.
     */
    public static j a() {
        return new j();
    }

    /**
     * Sets the placement of the ad.
     */
    public j a(a_2 placement) {
        return this;
    }

    /**
     * Sets the activity to finish once the ad on leaving is closed.
     */
    public j a(Activity activity) {
        return this;
    }

    /**
     * Shows the ad; answers whether one was shown.
     */
    public boolean a(Context context) {
        return false;
    }

    /**
     * Shows the ad if one is ready; answers whether one was shown.
     */
    public boolean b(Context context) {
        return false;
    }
}
