/*
 * Fill settings read by Shape.updateFill; gradientColor applies only in GRADIENT mode.
 */
package com.pridano.photocollage.shape;

import android.graphics.Color;

public class ShapeStyle {
	public enum FillMode {
		TRANSPARENT, SOLID_COLOR, GRADIENT
	}
	public FillMode mode = FillMode.SOLID_COLOR;
	public int fillColor = Color.argb(255, 181, 209,232);
	public int gradientColor = Color.BLACK;
}
