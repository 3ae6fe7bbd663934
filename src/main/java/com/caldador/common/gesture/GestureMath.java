/*
 * Static helpers that ObjectsView uses to turn two pointer positions into a distance and an angle
 * for pinch scaling and turning.
 */
package com.caldador.common.gesture;

import android.graphics.PointF;

/**
 * Geometry of two touch points.
 */
public class GestureMath {

	public static float distance(float x0, float y0, float x1, float y1) {
		return (float) Math.hypot(x1 - x0, y1 - y0);
	}

	/**
	 * Writes the point halfway between the two into out.
	 */
	public static void midPoint(PointF out, float x0, float y0, float x1, float y1) {
		out.set((x0 + x1) / 2f, (y0 + y1) / 2f);
	}

	/**
	 * Direction from the first point to the second in degrees, -180..180, clockwise on screen.
	 */
	public static float angle(float x0, float y0, float x1, float y1) {
		// atan2 takes y first. Screen y grows downward, so a positive angle turns clockwise,
		// matching Canvas.rotate.
		return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
	}
}
