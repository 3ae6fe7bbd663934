// Stand-in for the AppBrain ad SDK's banner view (not rebuilt here): it shows no ad.
package com.appbrain;

import android.content.Context;
import android.view.View;

/**
 * Banner ad view. With no ad to show it is gone, so it takes no room.
 */
public class AppBrainBanner extends View {

    public AppBrainBanner(Context context) {
        super(context);
        setVisibility(GONE);
    }

    /**
     * Requests a banner ad; there is none to load.
     */
    public void requestAd() {
    }
}
