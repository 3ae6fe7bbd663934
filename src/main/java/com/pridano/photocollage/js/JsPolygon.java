/*
 * Plain data holder for a polygon, held as an integer array.
 */
package com.pridano.photocollage.js;

public class JsPolygon {
	public int[] points;
}
