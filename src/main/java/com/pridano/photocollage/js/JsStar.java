/*
 * Plain data holder for a star: centre point, width and height.
 */
package com.pridano.photocollage.js;

public class JsStar {
    public JsPoint center;
    public float width;
    public float height;
}
