/*
 * Plain data holder for a circle: centre point, width and height.
 */
package com.pridano.photocollage.js;

public class JsCircle {
    public JsPoint center;
    public float width;
    public float height;
}
