package com.pridano.photocollage.shape;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * Ellipse given by center and size. setCenter and setSize must come before buildPath, which builds
 * only once, while basePath is empty.
 */
public class OvalShape extends Shape
{	
	Region region;
	private Point centerPoint;
	private float width;
	private float height;
	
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
	public void createPath()
	{
		// do we need to build it, do we have a valid property?
		if (basePath.isEmpty())
		{
			// Create a RectF for our oval, and a bounding box for later
			RectF oval = new RectF(centerPoint.x - (width / 2), centerPoint.y - (height / 2), centerPoint.x
					+ (width / 2), centerPoint.y + (height / 2));

			// create a simple oval path
			basePath.addOval(oval, Path.Direction.CW);

			// reset the bounding box
			bounds = new RectF();

			// calculate the boundary
			basePath.computeBounds(bounds, true);
			this.center = new PointF(this.centerPoint.x, this.centerPoint.y);
			fillPath.addPath(this.basePath);
			insetPath.addPath(this.basePath);
	        // the region allows for tests of touch point inclusion
			region = new Region();
			// Clipped to the bounds truncated to ints, so hit tests work in whole pixels.
			region.setPath(basePath,
					new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
			applyInset(inset);
		}
	}

	@Override
	public boolean contains(float x, float y)
	{
		// Tests against the full basePath, not the inset fillPath.
		return region.contains((int) x, (int) y);
	}
}
