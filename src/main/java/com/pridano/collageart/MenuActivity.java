/*
 * Runs the start menu: it initialises the ad SDKs, inflates the menu panel into the base class's
 * root view, routes its three buttons to the collage list, the gallery or the more-games screen,
 * and adds Like and Upgrade action items that open store pages. Back presses first offer an
 * AppBrain exit interstitial and fall through to normal back handling only when none is shown.
 */
package com.pridano.collageart;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.appbrain.AppBrainBanner;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.caldador.common.more.MoreGames;
import com.caldador.common.sa.SelfAds;
import com.caldador.common.utils.AppUtils;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.pridano.photocollage.BaseMenuActivity;

public class MenuActivity extends BaseMenuActivity {

    /**
     * One listener shared by the three panel buttons, dispatching on view id; a click on any other
     * view does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.BtnCollages:
                    // Request code 1; it is the only launch in this class that asks for a result.
                    startActivityForResult(new Intent(MenuActivity.this, CollagesListActivity.class), 1);
                    break;
                case R.id.BtnGallery:
                    startActivity(new Intent(MenuActivity.this, GalleryActivity.class));
                    break;
                case R.id.BtnMore:
                    MoreGames.show(MenuActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The StartApp SDK is initialised before super.onCreate, so it is set up before the base
        // class's creation work runs; the splash is requested only afterwards, with the saved
        // state passed on.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        super.onCreate(savedInstanceState);
        StartAppAd.showSplash(this, savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items carry no ids; onMenuItemSelected matches these exact titles, so a changed title
        // must be changed in both places.
        menu.add("Like").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add("Upgrade").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = true;

        if ("Like".equals(item.getTitle())) {
            AppUtils.openStorePage(this, getPackageName());
        } else if ("Upgrade".equals(item.getTitle())) {
            // The upgrade target is the package name with ".pro" appended, e.g.
            // com.pridano.collageart becomes com.pridano.collageart.pro.
            AppUtils.openStorePage(this, getPackageName() + ".pro");
        } else {
            // Any other item is reported as not handled.
            result = false;
        }

        return result;
    }

    @Override
    protected void setupRootView(ViewGroup rootView) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent, so the layout attributes on the XML root are not applied;
        // the params built below take their place.
        View panel = inflater.inflate(R.layout.menu_panel, null);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Margins are raw pixels: 6 on three sides and 36 at the top, not scaled by density. The
        // RelativeLayout rules only take effect if rootView is a RelativeLayout.
        params.setMargins(6, 36, 6, 6);
        panel.setLayoutParams(params);

        rootView.addView(panel);

        // Lookups go through panel, so these ids must exist in menu_panel.
        panel.findViewById(R.id.BtnGallery).setOnClickListener(clickListener);

        panel.findViewById(R.id.BtnCollages).setOnClickListener(clickListener);

        panel.findViewById(R.id.BtnMore).setOnClickListener(clickListener);
    }

    @Override
    protected void initMenu() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        AppUtils.initialize(this, false, 0);
        AppUtils.prepare(this);

        // init self ads
        SelfAds.init(this);
        // The cast requires SelfAdsView to be an ImageView in the current layout.
        SelfAds.showAds((ImageView) findViewById(R.id.SelfAdsView));

        // init AppBrain ads
        AppBrain.init(this);

        LinearLayout adsRow = (LinearLayout) findViewById(R.id.ads_row);
        RelativeLayout.LayoutParams lps = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lps.setMargins(0, 0, 0, 0);

        AppBrainBanner banner = new AppBrainBanner(this);
        adsRow.addView(banner, lps);

        // The banner is attached to ads_row before its first ad request.
        banner.requestAd();
    }

    @Override
    protected void releaseExtra() {

    }

    @Override
    public void onBackPressed() {
        // show returns false when no exit interstitial was displayed; only then does the default
        // back handling run and finish the activity.
        if (!InterstitialBuilder.create().setAdId(com.appbrain.AdId.EXIT).setFinishOnExit(this).show(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below ECLAIR, a first, non-repeated back key press is routed to onBackPressed
        // here. The key event is still passed to super afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
