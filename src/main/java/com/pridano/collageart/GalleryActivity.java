/*
 * Customises the shared gallery: it sets the folder to browse, sets the loaded flag with the same
 * app key test as the collage list, adds a bottom banner, and opens ResultActivity for a picked
 * image path.
 */
package com.pridano.collageart;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.startapp.android.publish.banner.Banner;
import com.pridano.photocollage.BaseGalleryActivity;

public class GalleryActivity extends BaseGalleryActivity {

    @Override
    protected void openResult(String imagePath) {
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("IMAGE_DATA", imagePath);

        // Started for a result with request code 0, while the editor opens the same screen with
        // plain startActivity.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void initViews() {
        // Same folder name as the editor and result screens use.
        bucketName = "CollageArts";

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // True only when app_key_property is exactly "1".
        loaded = "1".equals(getResources().getString(R.string.app_key_property));

        Banner banner = new Banner(this);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.RootView);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);

        view.addView(banner, params);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroyExtra() {

    }
}
