// Stand-in for the StartApp ad SDK's banner view (not rebuilt here): it shows no ad.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

/**
 * Banner ad view. With no ad to show it is gone, so it takes no room.
 */
public class Banner extends View {

    public Banner(Context context) {
        super(context);
        setVisibility(GONE);
    }
}
