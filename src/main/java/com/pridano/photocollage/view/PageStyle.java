/*
 * Mutable set of page look settings read by PageRenderer: size, corner radius, fill, gradient
 * colours, background bitmap and border. Border width and corner radius scale with
 * AppConfig.unitSize, at 3 and 7 units.
 */
package com.pridano.photocollage.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;

import com.pridano.photocollage.AppConfig;

public class PageStyle {
	public float size;
	public float cornerRadius = 0;
	public int fillColor = Color.argb(255, 175, 170, 163);
	public int gradientStart;
	public int gradientEnd;
	public float gradientLength;
	public LinearGradient gradient = null;
	public int tint = 0xffffffff;
	public Bitmap background = null;
	public boolean bordered = false;
	public int borderColor = Color.argb(255, 96, 96, 91);
	public int borderWidth = 3;
	
	public PageStyle() {
		borderWidth = AppConfig.unitSize*3;
		cornerRadius = AppConfig.unitSize*7;
	}
}
