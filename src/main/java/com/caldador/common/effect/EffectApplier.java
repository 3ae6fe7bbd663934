/*
 * Builds a ColorMatrix for the effect's type and draws the source through it into a fresh bitmap
 * of the shared EffectConfig config.
 */
package com.caldador.common.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Applies an ImageEffect to a bitmap through a colour matrix.
 */
public class EffectApplier {

    /**
     * Returns a new bitmap of EffectConfig's config with the effect drawn in, or source itself
     * for NONE. The source is left as it was.
     */
    public static Bitmap apply(Bitmap source, ImageEffect effect) {
        ColorMatrix matrix = new ColorMatrix();
        switch (effect.type) {
            case GRAYSCALE:
                // Saturation 0 sets each channel to a weighted sum of red, green and blue, which
                // gives grey.
                matrix.setSaturation(0);
                break;
            case SEPIA:
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                // After the grey step, red is kept while green and blue are cut, so a grey of 200
                // becomes 200, 170, 130.
                tint.setScale(1.0f, 0.85f, 0.65f, 1.0f);
                matrix.postConcat(tint);
                break;
            case INVERT:
                // Each colour channel becomes 255 minus itself; alpha is kept.
                matrix.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            case BRIGHTNESS:
                // Adds value to every colour channel, clamped to 0..255. With 60, a channel of 220
                // ends at 255; with -60, a channel of 40 ends at 0.
                matrix.set(new float[]{
                        1, 0, 0, 0, effect.value,
                        0, 1, 0, 0, effect.value,
                        0, 0, 1, 0, effect.value,
                        0, 0, 0, 1, 0});
                break;
            default:
                return source;
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), EffectConfig.getBitmapConfig());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
