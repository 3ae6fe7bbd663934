package com.pridano.photocollage.shape;

import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * Heart given by center and size. setCenter and setSize must come before buildPath, which builds
 * only once, while basePath is empty.
 */
public class HeartShape extends Shape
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
			//Top-left corner of the bounding box
	        float leftX = centerPoint.x - width / 2;
	        float leftY = centerPoint.y - height / 2;
	        //Start drawing at the point where the "ears" meet at the top
	        basePath.moveTo(leftX + width * 0.5f, leftY + height * 0.2f);
	        //Draw the curve for your left "ear" 
	        basePath.cubicTo(leftX - width * 0.15f, leftY - height * 0.45f, 
	        		leftX + width * 0.03f, leftY + height * 0.7f, 
	        		leftX + width * 0.5f, leftY + height * 1.0f);
	        //Draw the curve for your right "ear"
	        basePath.cubicTo(leftX + width * 0.97f, leftY + height * 0.7f, 
	        		leftX + width * 1.15f, leftY - height * 0.45f, 
	        		leftX + width * 0.5f, leftY + height * 0.2f);
	        basePath.close();
	        
	        // reset the bounding box
			bounds = new RectF();

			// calculate the boundary
			basePath.computeBounds(bounds, true);
			this.center = new PointF(this.centerPoint.x, this.centerPoint.y);
			fillPath.addPath(this.basePath);
			insetPath.addPath(this.basePath);
			// the region allows for tests of touch point inclusion
			region = new Region();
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
