/*
 * Decodes image files in two ways: at full size, or by a bounds pass, then a subsampled pass, then
 * an exact scale to cover a target size. A failed final decode becomes an IOException through
 * decode.
 */
package com.caldador.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Decodes image files. Both loaders throw when the file is missing or is no image.
 */
public class BitmapUtils {

    /**
     * Decodes path so that it just covers width x height, keeping its aspect ratio: the largest
     * power-of-two sample that still covers it, then scaled to fit exactly. A 4000x3000 photo
     * asked for 500x500 is sampled by 4 to 1000x750 and scaled to 667x500.
     */
    public static Bitmap loadScaledBitmap(String path, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the image size into options; no pixels are decoded.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options, width, height);
        Bitmap bitmap = decode(path, options);

        // The larger ratio makes the result cover both sides: a 600x400 sample asked for 300x300
        // gives max(0.5, 0.75) and ends at 450x300.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // The sizes differ here, so the scaled bitmap is a new one and the sampled one can be
        // recycled.
        bitmap.recycle();
        return scaled;
    }

    /**
     * The largest power-of-two subsampling of an image of the measured bounds that keeps both
     * sides at least width x height.
     */
    public static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
        int sample = 1;
        // Doubles the sample while the next halving still meets both sides. A 1200x800 image asked
        // for 300x300 stops at 2, since 4 would leave 300x200.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Decodes path at its full size.
     */
    public static Bitmap loadBitmap(String path) throws IOException {
        return decode(path, new BitmapFactory.Options());
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        return bitmap;
    }
}
