/*
 * Customises the shared result screen: it sets the output folder, adds a top AppBrain banner, and
 * on each initExtra call shows at most one interstitial, either AppBrain's or StartApp's.
 */
package com.pridano.collageart;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.appbrain.AppBrainBanner;
import com.appbrain.InterstitialBuilder;
import com.startapp.android.publish.StartAppAd;
import com.pridano.photocollage.BaseResultActivity;

public class ResultActivity extends BaseResultActivity {

    Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void releaseExtra() {
    }

    @Override
    protected void initExtra() {
        // Same folder literal as the editor and gallery.
        outputDir = "CollageArts";

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Instantiate an AppBrainBanner
        AppBrainBanner banner = new AppBrainBanner(this);

        RelativeLayout view = (RelativeLayout) findViewById(R.id.RootView);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Full width at the top edge; the cast requires RootView to be a RelativeLayout.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);

        view.addView(banner, params);

        // The ad request follows addView, so the banner is already in the view hierarchy when it
        // loads.
        banner.requestAd();
        // Fall back to a StartApp ad when AppBrain does not handle it
        boolean interstitialShown = InterstitialBuilder.create().setAdId(com.appbrain.AdId.DEFAULT).maybeShow(this);
        if (!interstitialShown) {
            StartAppAd.showAd(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
