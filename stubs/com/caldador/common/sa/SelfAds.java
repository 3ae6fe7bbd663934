// Stand-in for the maker's cross-promotion service (not rebuilt here): it has nothing to promote.
package com.caldador.common.sa;

import android.content.Context;
import android.widget.ImageView;

/**
 * Promotes the maker's other apps in an image view.
 */
public class SelfAds {

    /**
     * Loads the apps to promote; the stand-in has none.
     */
    public static void init(Context context) {
    }

    /**
     * Shows a promoted app in the view; with nothing to promote the view stays empty.
     */
    public static void showAds(ImageView view) {
    }
}
