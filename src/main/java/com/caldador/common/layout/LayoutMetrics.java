/*
 * Holds one layout unit in pixels, read from the size_unit dimension; init must run before any
 * object that multiplies it, such as a balloon, is built.
 */
package com.caldador.common.layout;

import android.content.res.Resources;

import com.caldador.common.stamps.StampResources;

/**
 * Sizes in pixels that the page objects and the drawing code are measured in.
 */
public class LayoutMetrics {
    /**
     * One size_unit in pixels (1dp); 1 until init runs.
     */
    public static int unit = 1;

    public static void init(Resources res) {
        unit = res.getDimensionPixelSize(StampResources.Dimens.size_unit);
    }
}
