// Stand-in for the AppBrain ad SDK's interstitial builder (not rebuilt here): it shows no ad.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

/**
 * Builds an interstitial request. No ad is ever shown, so both show calls answer false and the
 * caller goes on as without an ad.
 */
public class InterstitialBuilder {

    /**
     * A new request.
     */
    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    /**
     * Sets the placement of the ad.
     */
    public InterstitialBuilder setAdId(AdId placement) {
        return this;
    }

    /**
     * Sets the activity to finish once the ad on leaving is closed.
     */
    public InterstitialBuilder setFinishOnExit(Activity activity) {
        return this;
    }

    /**
     * Shows the ad; answers whether one was shown.
     */
    public boolean show(Context context) {
        return false;
    }

    /**
     * Shows the ad if one is ready; answers whether one was shown.
     */
    public boolean maybeShow(Context context) {
        return false;
    }
}
