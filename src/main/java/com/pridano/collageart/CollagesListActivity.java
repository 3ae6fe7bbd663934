/*
 * Customises the shared collage list screen: it sets the template lock flag from a string
 * resource, adds a bottom banner, and hands a chosen collage and page to EditActivity, closing
 * itself so the editor replaces it.
 */
package com.pridano.collageart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.startapp.android.publish.banner.Banner;
import com.pridano.photocollage.BaseCollagesListActivity;
import com.pridano.photocollage.view.CollageTemplates;

public class CollagesListActivity extends BaseCollagesListActivity {

    private ProgressDialog progressDialog;

    protected void onSetup() {
    }

    @Override
    public void setupExtra() {
        // Unlocked only when the resource is exactly "1"; any other text, including whitespace
        // around it, leaves templates locked. The field is static, so it applies to every user of
        // CollageTemplates in the process.
        CollageTemplates.unlocked = "1".equals(getResources().getString(R.string.app_key_property));

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        if (metrics.widthPixels > 240) {
        }

        Banner banner = new Banner(this);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.RootView);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Pinned to the bottom edge at full width; the cast requires RootView to be a
        // RelativeLayout.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);

        view.addView(banner, params);
    }

    @Override
    public void openEditor(int collageIdx, int pageIdx) {
        openEditorAndFinish(collageIdx, pageIdx);
    }

    private void openEditorAndFinish(int collageIdx, int pageIdx) {
        Intent intent = new Intent(CollagesListActivity.this, EditActivity.class);
        intent.putExtra("COLLAGE_IDX", collageIdx);
        intent.putExtra("PageIdx", pageIdx);
        startActivity(intent);

        // Finishing removes the list from the back stack; EditActivity.exitEditor starts a new
        // list with the same PageIdx instead of returning here.
        finish();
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
