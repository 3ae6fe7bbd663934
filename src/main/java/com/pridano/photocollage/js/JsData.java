/*
 * Data for one template: lock flag, thumbnail, points and shape lists.
 */
package com.pridano.photocollage.js;

import java.util.List;

public class JsData {
    public int lock = 0;
	public String thumb;
	public List<JsPoint> points;
	public List<JsCircle> circles;
	public List<JsPolygon> polygons;
    public List<JsHeart> hearts;
    public List<JsStar> stars;
}
