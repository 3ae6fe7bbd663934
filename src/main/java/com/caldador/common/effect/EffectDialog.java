/*
 * Builds a scrolling row with one tile per entry in EFFECTS. Each tile shows EffectApplier's
 * result on the same small bitmap, above the matching name from NAMES. A tap closes the dialog
 * first, then passes that tile's ImageEffect to the listener. All previews are computed in the
 * constructor, on the calling thread.
 */
package com.caldador.common.effect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldador.common.effect.ImageEffect.EffectType;
import com.caldador.common.image.BitmapUtils;

import java.io.IOException;

/**
 * Shows each effect applied to a small copy of a photo, in a row. Tapping one hands it to the
 * listener and closes the dialog.
 */
public class EffectDialog extends Dialog {

    public interface OnEffectSelectedListener {
        void onEffectSelected(ImageEffect effect);
    }

    /**
     * Kept in step with NAMES by index, so an entry added to one needs its partner in the other.
     */
    private static final ImageEffect[] EFFECTS = {
            new ImageEffect(EffectType.NONE, -1),
            new ImageEffect(EffectType.GRAYSCALE, -1),
            new ImageEffect(EffectType.SEPIA, -1),
            new ImageEffect(EffectType.INVERT, -1),
            new ImageEffect(EffectType.BRIGHTNESS, 60),
            new ImageEffect(EffectType.BRIGHTNESS, -60)};
    private static final String[] NAMES = {"Original", "Grayscale", "Sepia", "Invert", "Brighter", "Darker"};

    /**
     * The effects are shown on thumbnail, or when it is null on a copy decoded from the file of
     * image. A photo that cannot be decoded leaves the pictures empty and the names in place.
     */
    public EffectDialog(Context context, Uri image, Bitmap thumbnail, final OnEffectSelectedListener listener) {
        super(context);
        setTitle("Effects");
        // Tiles are 80 density-independent pixels square, and each tile's padding is a tenth of
        // that.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        if (thumbnail == null) {
            try {
                // Decoded just large enough to cover a tile, so each effect works on a small
                // bitmap rather than the full photo.
                thumbnail = BitmapUtils.loadScaledBitmap(image.getPath(), size, size);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < EFFECTS.length; i++) {
            final ImageEffect effect = EFFECTS[i];
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(size / 10, size / 10, size / 10, size / 10);

            ImageView picture = new ImageView(context);
            // CENTER_CROP fills the square even when the thumbnail is not square, cutting off the
            // overflow.
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // For the NONE entry, apply returns the thumbnail itself, so the original tile shares
            // it rather than holding a copy.
            if (thumbnail != null) {
                picture.setImageBitmap(EffectApplier.apply(thumbnail, effect));
            }
            item.addView(picture, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setText(NAMES[i]);
            item.addView(name);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onEffectSelected(effect);
                }
            });
            row.addView(item);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row);
        setContentView(scroll);
    }
}
