/*
 * Plain data holder for a heart: centre point, width and height.
 */
package com.pridano.photocollage.js;

public class JsHeart {
    public JsPoint center;
    public float width;
    public float height;
}
