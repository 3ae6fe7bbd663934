/*
 * Customises the shared editor: it picks the save folder, adds a top banner, opens ResultActivity
 * for a saved image path, and on exit rebuilds the collage list rather than returning to it,
 * because the list finished itself when it opened the editor.
 */
package com.pridano.collageart;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.startapp.android.publish.banner.Banner;
import com.pridano.photocollage.BaseEditActivity;

public class EditActivity extends BaseEditActivity {

    @Override
    protected void openResult(String imagePath) {
        // The editor is not finished here, so leaving the result screen comes back to the editor.
        Intent intent = new Intent(EditActivity.this, ResultActivity.class);
        intent.putExtra("IMAGE_DATA", imagePath);

        startActivity(intent);
    }

    @Override
    protected void onInitialized() {
        // 设置保存文件夹
        saveDirectory = "CollageArts";

        // 获取屏幕信息
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        Banner banner = new Banner(this);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.RootView);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Top edge, whereas the list and gallery screens pin their banners to the bottom.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);

        view.addView(banner, params);
    }

    @Override
    protected void onRelease() {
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

    @Override
    protected void exitEditor() {
        Intent intent = new Intent(EditActivity.this, CollagesListActivity.class);

        // Carries the incoming page index back to the list, defaulting to 0 when the editor was
        // opened without PageIdx.
        intent.putExtra("PageIdx", getIntent().getIntExtra("PageIdx", 0));
        startActivity(intent);

        finish();
    }
}
