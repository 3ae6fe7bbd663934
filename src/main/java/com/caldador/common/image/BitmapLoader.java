/*
 * Opens an asset and decodes it. When scale is not 1, it replaces the bitmap with a scaled copy
 * and recycles the original.
 */
package com.caldador.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads bitmaps from the app's assets.
 */
public class BitmapLoader {

	/**
	 * Decodes the asset and scales it by scale (1 keeps its size). Throws IOException when the
	 * asset is missing or is no image.
	 */
	public static Bitmap loadAsset(Context context, String assetPath, float scale) throws IOException {
		InputStream in = context.getAssets().open(assetPath);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (bitmap == null) {
			throw new IOException("Not an image: " + assetPath);
		}
		if (scale == 1f) {
			return bitmap;
		}
		// Sizes are rounded and never drop below 1 pixel: a 101x51 image at 0.5 becomes 51x26.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		// createScaledBitmap can return the same bitmap when the size is unchanged, and that one
		// must not be recycled.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
