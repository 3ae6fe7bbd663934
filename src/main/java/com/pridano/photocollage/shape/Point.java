/*
 * Mutable float point that several shapes may share as one object.
 */
package com.pridano.photocollage.shape;

public class Point {
	public float x,y;
	public Point(float x, float y){
		this.x = x;
		this.y = y;
	}

}
