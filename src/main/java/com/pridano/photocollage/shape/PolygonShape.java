/*
 * Builds a closed polygon path from an ordered vertex list and tests touch points by ray casting
 * over the same vertices. Vertices come first through addPoint, and buildPath then derives bounds,
 * a centroid center, the aspect ratio and the inset paths.
 */
package com.pridano.photocollage.shape;

import android.graphics.CornerPathEffect;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pridano.photocollage.AppConfig;

import java.util.ArrayList;
import java.util.List;

//This design is based set of vertices
public class PolygonShape extends Shape
{ 		
	private List<Point> points;
	private CornerPathEffect cornerEffect;
	
	public PolygonShape(){
		points = new ArrayList<Point>();
	}	
	
	@Override
	public void setCornerRadius(float radius)
	{
		if(AppConfig.largeHeap){
			cornerEffect = new CornerPathEffect(radius);
			this.shaderPaint.setPathEffect(cornerEffect);
			this.guidePaint.setPathEffect(cornerEffect);
			this.borderPaint.setPathEffect(cornerEffect);
			this.fillPaint.setPathEffect(cornerEffect);
			this.shadowPaint.setPathEffect(cornerEffect);
		}		
	}

	/**
	 * Empties basePath so the next createPath, which builds only from an empty path, includes this
	 * vertex; returns this for chaining.
	 */
	public PolygonShape addPoint(Point toPoint) {
		points.add(toPoint);
		basePath.reset();
		bounds = null;
		return this;
	}
	
	@Override
	public void createPath(){
		if (basePath.isEmpty())
		{
			basePath.moveTo(points.get(0).x, points.get(0).y);
			for (int i = 1; i < points.size(); i++)
			{
				basePath.lineTo(points.get(i).x, points.get(i).y);
			}
			basePath.close();
			bounds = new RectF();
			// calculate the boundary
			basePath.computeBounds(bounds, true);
			
			// Bounds must exist before updateAspectRatio divides by their height, and center must
			// be set before applyInset scales around it.
			center=this.getCentroid();
			
			fillPath.addPath(basePath);
			insetPath.addPath(basePath);
			this.updateAspectRatio();
			applyInset(inset);
			// setLayer also passes 10 as the corner radius.
			setLayer(10);
		}
	}
	
	//Raycast algorithm to detect inside or outside
	public boolean contains(float x, float y)
	{
		int i, j;
		boolean result = false;
		for (i = 0, j = points.size() - 1; i < points.size(); j = i++)
		{
			// An edge counts when it straddles y and meets that line left of x; for the square 0,0
			// 10,0 10,10 0,10 and point 5,5 only the left edge does, at x 0, so the result is
			// true.
			if ((points.get(i).y < y && points.get(j).y >= y)
					|| (points.get(j).y < y && points.get(i).y >= y))
			{
				if (points.get(i).x
						+ (y - points.get(i).y) / (points.get(j).y - points.get(i).y)
						* (points.get(j).x - points.get(i).x) < x)
				{
					result = !result;
				}
			}
		}
		return result;
	}
	
	public double area() {
		return Math.abs(signedArea());
	}
	
	/**
	 * Shoelace sum over every edge, including the closing one; the square above gives 200, halved
	 * to 100.
	 */
	public double signedArea(){
		double area = 0;
		for(int i = 0; i < points.size() -1; i++){    
		    area = area + points.get(i).x * points.get(i+1).y - points.get(i+1).x * points.get(i).y;    
		}

		area = area + points.get(points.size()-1).x * points.get(0).y - points.get(0).x * points.get(points.size()-1).y;        
		return area * 0.5;
	}
	
	public boolean isClockwise(){
		return signedArea() > 0;
	}
	
	/**
	 * Sums weighted edge terms, divides by six times the unsigned area and returns absolute
	 * values; the square above yields 5,5.
	 */
	public PointF getCentroid(){
		float cx = 0;
		float cy = 0;
		for(int i = 0; i < points.size() -1; i++){    
		    cx += (points.get(i).x + points.get(i+1).x) * (points.get(i).y * points.get(i+1).x -  points.get(i+1).y * points.get(i).x);
		    cy += (points.get(i).y + points.get(i+1).y) * (points.get(i).y * points.get(i+1).x -  points.get(i+1).y * points.get(i).x);    
		}

		cx += (points.get(points.size()-1).x + points.get(0).x) * (points.get(points.size()-1).y * points.get(0).x -  points.get(0).y * points.get(points.size()-1).x);
		cy += (points.get(points.size()-1).y + points.get(0).y) * (points.get(points.size()-1).y * points.get(0).x -  points.get(0).y * points.get(points.size()-1).x);
		cx = (float) (cx/(6 *this.area()));
		cy = (float) (cy/(6 *this.area()));
		return new PointF(Math.abs(cx), Math.abs(cy));
	}
}
