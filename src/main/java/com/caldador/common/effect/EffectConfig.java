/*
 * Holds one static, process-wide Bitmap.Config, ARGB_8888 until it is set, which EffectApplier
 * uses for every result bitmap.
 */
package com.caldador.common.effect;

import android.graphics.Bitmap;

/**
 * Settings shared by the effect code.
 */
public class EffectConfig {
    private static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * Sets the config of the bitmaps the effect code makes.
     */
    public static void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    public static Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }
}
