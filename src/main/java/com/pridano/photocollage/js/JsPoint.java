/*
 * Plain data holder for a two-dimensional point with float coordinates.
 */
package com.pridano.photocollage.js;

public class JsPoint {
	public float x;
	public float y;
}
