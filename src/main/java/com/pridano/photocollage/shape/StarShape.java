/*
 * Draws a ten-vertex star inside a box set by setCenter and setSize, and answers touch tests
 * through a Region built from the same path. Both setters must be called before buildPath. That
 * method builds only while the base path is empty, so later changes to center or size leave the
 * path as it is.
 */
package com.pridano.photocollage.shape;

import android.graphics.CornerPathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.pridano.photocollage.AppConfig;

public class StarShape extends Shape
{	
	Region region;
	private Point centerPoint;
	private float width;
	private float height;	
	private CornerPathEffect cornerEffect;
	
	public void setCenter(float x, float y){
		if(centerPoint == null){
			this.centerPoint = new Point(x, y);
		}else{
			centerPoint.x = x;
			centerPoint.y = y;
		}
	}
	public void setSize(float width, float height){
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void setCornerRadius(float radius)
	{
		// Corner rounding applies only in large heap mode, to the five drawing paints but not
		// bitmapPaint.
		if(AppConfig.largeHeap){
			cornerEffect = new CornerPathEffect(radius);
			this.shaderPaint.setPathEffect(cornerEffect);
			this.guidePaint.setPathEffect(cornerEffect);
			this.borderPaint.setPathEffect(cornerEffect);
			this.fillPaint.setPathEffect(cornerEffect);
			this.shadowPaint.setPathEffect(cornerEffect);
		}		
	}
	
	@Override
	protected void createPath()
	{
		// do we need to build it, do we have a valid property?
		if (basePath.isEmpty())
		{
			//Top-left corner of the bounding box
			int startX = (int) (centerPoint.x - width / 2);
			// The corner is truncated to int, so a center x of 50.7 with width 20 gives startX 40,
			// not 40.7.
			int startY = (int) (centerPoint.y - height / 2);
			
			// Vertices go right from the top point at 3% of the height, alternating inner corners
			// and outer points.
			basePath.moveTo(startX + width * 0.5f, startY + height * 0.03f);
	        basePath.lineTo(startX + width * 0.7f, startY + height * 0.3f);
	        basePath.lineTo(startX + width * 1.0f, startY + height * 0.38f);
	        basePath.lineTo(startX + width * 0.8f, startY + height * 0.65f);
	        basePath.lineTo(startX + width * 0.8f, startY + height * 0.98f);
	        basePath.lineTo(startX + width * 0.5f, startY + height * 0.9f);
	        basePath.lineTo(startX + width * 0.2f, startY + height * 0.98f);
	        basePath.lineTo(startX + width * 0.2f, startY + height * 0.63f);
	        basePath.lineTo(startX + width * 0.0f, startY + height * 0.38f);
	        basePath.lineTo(startX + width * 0.3f, startY + height * 0.3f);
	        basePath.close();	        
	        
	        // reset the bounding box
			bounds = new RectF();

			// calculate the boundary
			basePath.computeBounds(bounds, true);
			
			center = new PointF(this.centerPoint.x, this.centerPoint.y);
			fillPath.addPath(basePath);
			insetPath.addPath(this.basePath);
			// the region allows for tests of touch point inclusion
			region = new Region();
			// The clip region is the integer-truncated bounds, and contains truncates its input to
			// int as well.
			region.setPath(basePath,
					new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
			
			// No updateAspectRatio call precedes this, so the inset uses whatever aspectRatio
			// holds.
			this.applyInset(inset);
			// setLayer also sets corner radius 20.
			setLayer(20);
		}
	}

	@Override
	public boolean contains(float x, float y)
	{
		return region.contains((int) x, (int) y);
	}
	
	
}
