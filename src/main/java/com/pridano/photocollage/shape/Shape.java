package com.pridano.photocollage.shape;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import com.pridano.photocollage.AppConfig;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * Base for collage regions. Subclasses build basePath in createPath, and this class derives
 * fillPath, insetPath, the paints and the image placement from it.
 */
public abstract class Shape
{
	// base path shared by all Shapes, derived classes build it in createPath
	public Path basePath = null;

	// bounds are based on the path, and useful elsewhere, so they are public
	public RectF bounds;

	// fill style of the shape
	public ShapeStyle style;
	/**
	 * Applied to the decoded image in loadBitmap unless its type is NONE and its value is -1.
	 */
	public com.caldador.common.effect.ImageEffect effect;
	
	//cache to store bitmap
	public WeakReference<Bitmap> cachedBitmap = null;	
	
	/**
	 * Null means the shape has no image; draw and the image transform methods skip the image then.
	 */
	public String imagePath = null;

	//bitmap used by the shader
	public SoftReference<Bitmap> shaderBitmap=null;	

	// all classes use these paints to draw
	public Paint shaderPaint;
	public Paint guidePaint;
	public Paint borderPaint;
	public Paint fillPaint;
	public Paint shadowPaint;	
	public Paint bitmapPaint;
	
	public Matrix scaleMatrix;//used to inset the shape
	/**
	 * Pivot for the inset scaling. Each subclass sets it in createPath, and it must be set before
	 * applyInset runs.
	 */
	public PointF center;
	
	
	//this use for support drawing bitmap
	public Matrix imageMatrix;//transform of the image inside the shape
	/**
	 * Built only when AppConfig.largeHeap is set and the image loads. translate, scale, rotate and
	 * setImageMatrix then push imageMatrix into it.
	 */
	public BitmapShader shader;
		
	public int layer;
	
	
	//all shapes have this properties
	public boolean visible = true;
	public int borderColor = Color.WHITE;
	public int borderWidth = 1;
	public float inset = 4;
	public boolean showOutline = false;
	public float aspectRatio = 1;
	
	/**
	 * Needs bounds. A 200x100 shape gives 2; a zero height gives Infinity or NaN.
	 */
	public void updateAspectRatio(){
		aspectRatio = bounds.width()/bounds.height();
	}

	// base path after applying the inset, used for filling and drawing
	public Path fillPath;
	
	//path for outline
	public Path insetPath;

	/**
	 * Sizes scale with AppConfig.unitSize, so a unitSize of 3 gives a 6 pixel border and inset.
	 */
	public Shape(){
		borderWidth = 2 * AppConfig.unitSize;
		inset = 2 * AppConfig.unitSize;
		basePath = new Path();
		fillPath = new Path();
		insetPath = new Path();
		
		
		shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shaderPaint.setStyle(Paint.Style.FILL);
		shaderPaint.setColor(Color.argb(255, 181, 209,
				232));
		shaderPaint.setStrokeJoin(Paint.Join.ROUND);

		imageMatrix = new Matrix();
		
		
		
		guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		guidePaint.setStyle(Paint.Style.STROKE);
		guidePaint
				.setColor(Color.argb(255, 0, 73 ,79));
		guidePaint.setStrokeJoin(Paint.Join.ROUND);

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setStrokeJoin(Paint.Join.ROUND);

		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setStyle(Paint.Style.STROKE);
		// The stroke itself is fully transparent; only the shadow layer, offset 1,1 in 0x22 alpha
		// black, shows.
		shadowPaint.setColor(Color.argb(0, 0, 0, 0));
		shadowPaint.setStrokeWidth(2);
		shadowPaint.setStrokeJoin(Paint.Join.ROUND);
		shadowPaint.setShadowLayer(AppConfig.regionShadowSize, 1, 1, 0x22000000);
		

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeJoin(Paint.Join.ROUND);
		
		bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		
		this.scaleMatrix = new Matrix();		
	}

	/**
	 * The soft reference and shader are left in place, so draw's isRecycled check rebuilds the
	 * shader later.
	 */
	public synchronized void  recycleShader(){
		if(shaderBitmap != null && shaderBitmap.get() != null && !shaderBitmap.get().isRecycled()){			
			shaderBitmap.get().recycle();
		}
	}
	
	/**
	 * Copies the image into a bitmap one pixel larger on each side with a transparent rim, so
	 * CLAMP repeats transparent pixels outside the image instead of its edge. A 100x80 image
	 * becomes 102x82, drawn at 1,1. An image that cannot be loaded builds no shader.
	 */
	public synchronized void createShader(){
		recycleShader();
		int viewWidth = (int) bounds.width();
		int viewHeight = (int) bounds.height();
		Bitmap newSrc;
		Bitmap bitmap = loadBitmap();
		if(bitmap == null){
			return;
		}
		newSrc = Bitmap.createBitmap(bitmap.getWidth() + 2, bitmap.getHeight() + 2,
			Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newSrc);
		//Clear the new bitmap to transparent
		Paint blank = new Paint();
		blank.setStyle(Paint.Style.FILL);
		blank.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));			
		// Overshoots every edge by 5 pixels so no border pixel is left uncleared.
		canvas.drawRect(-5, -5, newSrc.getWidth() + 5, newSrc.getHeight() + 5, blank);
		
		blank.reset();
		blank.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bitmap, 1, 1, blank);
		shaderBitmap = new SoftReference<Bitmap>(newSrc);//update shaderBitmap.
		//Binding the newly created bitmap with shader
		shader = new BitmapShader(newSrc, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);		
		// The shader samples through imageMatrix, so moving the image only needs a new local
		// matrix, not a new bitmap.
		shader.setLocalMatrix(imageMatrix);
		//Set shader for fill paint
		shaderPaint.setShader(shader);		
	}
	
	
	/**
	 * Decodes only when the cached bitmap is gone or recycled, at the bounds size times
	 * AppConfig.memoryScale. Returns null if decoding or the effect throws, leaving the cache
	 * unchanged.
	 */
	private synchronized Bitmap loadBitmap(){		
		if(cachedBitmap == null || cachedBitmap.get() == null || cachedBitmap.get().isRecycled()){
			Bitmap bitmap = null;			
			try {
				bitmap = com.caldador.common.image.BitmapUtils.loadScaledBitmap(imagePath, (int) (bounds.width() * AppConfig.memoryScale),
						(int) (bounds.height() * AppConfig.memoryScale));
				//Image manipulation	
				if(effect != null && (effect.type != com.caldador.common.effect.ImageEffect.EffectType.NONE || effect.value != -1)){
					Bitmap newBitmap = com.caldador.common.effect.EffectApplier.apply(bitmap, effect);
					// The applier may return the same bitmap; only a distinct result frees the
					// original.
					if(newBitmap != bitmap){
						bitmap.recycle();
						bitmap = newBitmap;
					}
				}
				// Held weakly, so the bitmap can be collected once no caller keeps it.
				cachedBitmap = new WeakReference<Bitmap>(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}			
			return bitmap;
		}
		return cachedBitmap.get();
	}
	
	/**
	 * Sets the image of this shape and loads it.
	 * 
	 * @param imagePath path of the image to decode
	 * @param reset whether the image matrix is reset to fit the bounds
	 * @throws IllegalArgumentException if the image cannot be loaded; imagePath is then null
	 */
	public synchronized void setImage(String imagePath, boolean reset) {
		//this command will remove old bitmap from cache.
		if(cachedBitmap != null){
			// Recycling makes loadBitmap treat the cache as empty and decode the new path.
			if(cachedBitmap.get()!= null && !cachedBitmap.get().isRecycled()){
				cachedBitmap.get().recycle();	
			}			
		}		
		this.imagePath = imagePath;		
		Bitmap bitmap = loadBitmap();//this command will load bitmap into cache
		// A path that cannot be decoded leaves the shape without an image.
		if(bitmap == null){
			this.imagePath = null;
			throw new IllegalArgumentException("Cannot load image " + imagePath);
		}
		//reset image matrix
		if(reset){
			imageMatrix.reset();
			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();
			float scale = 1;
			// Scale grows the image only when it falls short: width is checked first, height only
			// if the width is enough. Dividing by memoryScale maps decode size back to view size.
			// With bounds 200 wide, memoryScale 0.5 and a 50 pixel wide bitmap: 100/50 = 2, then
			// 2/0.5 = 4, so 50 pixels fill 200.
			if(bmpWidth < (int) (bounds.width() * AppConfig.memoryScale)){
				scale = bounds.width() * AppConfig.memoryScale/ bmpWidth;
			}
			else if(bmpHeight < (int) (bounds.height() * AppConfig.memoryScale)){
				scale = (bounds.height() * AppConfig.memoryScale)/ bmpHeight ;				
			}
			scale = scale/AppConfig.memoryScale;
			imageMatrix.postScale(scale, scale);
			// Translation comes after the scale so the image's top left lands exactly on the
			// bounds corner.
			imageMatrix.postTranslate(bounds.left, bounds.top);			
		}
		// Only large heap mode draws through the shader; otherwise draw uses the cached bitmap
		// directly.
		if(AppConfig.largeHeap){
			createShader();
		}
	}
	
	/**
	 * Requires style. The gradient runs vertically from 0 to the bounds height, not from
	 * bounds.top. TRANSPARENT changes nothing here; draw skips the fill instead.
	 */
	public synchronized void updateFill(){
		if(this.style.mode == ShapeStyle.FillMode.GRADIENT){
			this.fillPaint.setShader(new LinearGradient(0, 0, 0, bounds.height(),
					style.fillColor,
					style.gradientColor, Shader.TileMode.CLAMP));		
		}else if(this.style.mode == ShapeStyle.FillMode.SOLID_COLOR){
			fillPaint.setColor(this.style.fillColor);
			fillPaint.setShader(null);
		}
	}
	
	/**
	 * imagePath is left unchanged.
	 */
	public synchronized void clearImage(boolean reset){
		if(cachedBitmap != null){
			if(cachedBitmap.get()!= null && !cachedBitmap.get().isRecycled()){
				cachedBitmap.get().recycle();	
			}			
		}
		if(cachedBitmap != null){
			if(cachedBitmap.get()!= null && !cachedBitmap.get().isRecycled()){
				cachedBitmap.get().recycle();
			}			
		}
		shader = null;
		shaderPaint.setShader(null);
		if(reset){
			imageMatrix.reset();
		}
	}

	public RectF getBounds()
	{
		return bounds;
	}

	/**
	 * Builds the path of this shape by calling createPath.
	 */
	public void buildPath()
	{
		createPath();		
	}

	/**
	 * Implemented by derived shape classes since each will have to build a
	 * specific path
	 */
	protected abstract void createPath();

	/**
	 * This will handle painting of the Shape based on fillPath and the
	 * drawing values. Should only be called after buildPath.
	 * 
	 * @param canvas
	 *            Canvas object passed in from View
	 */
	public void draw(Canvas canvas)
	{
		// save the canvas state
		canvas.save();

		// the fill color is drawn first, unless the style is transparent
		if(style.mode != ShapeStyle.FillMode.TRANSPARENT){
			canvas.drawPath(fillPath, fillPaint);
		}
		//Draw image
		if(imagePath != null){				
			// Large heap mode fills the path with the shader and rebuilds it if its bitmap was
			// cleared or recycled. Otherwise the bitmap is clipped to fillPath and drawn with
			// imageMatrix.
			if(AppConfig.largeHeap){
				if(shaderBitmap == null || shaderBitmap.get() == null || shaderBitmap.get().isRecycled()){
					createShader();
				}
				canvas.drawPath(fillPath, shaderPaint);
			}
			else{
				Bitmap bitmap = loadBitmap();
				if(bitmap != null){
					canvas.save();
					canvas.clipPath(fillPath);
					canvas.drawBitmap(bitmap, imageMatrix, shaderPaint);
		    		canvas.restore();
				}
			}			
    	}
		
		if(style.mode != ShapeStyle.FillMode.TRANSPARENT){
			// Shares the transparent check, so a transparent style also drops the shadow.
			canvas.drawPath(fillPath, shadowPaint);
		}		

		// the border is drawn only when the shape is visible
		if (visible)
			canvas.drawPath(fillPath, borderPaint);

		

		if(showOutline){
			canvas.drawPath(insetPath, guidePaint);
		}
		canvas.restore();
	}
	
		

	// scales basePath around the center by the inset into fillPath and insetPath
	public synchronized void applyInset(float inset)
	{		
		// Uses the inset field. An inset of 4 gives a factor of 0.98. Y shrinks by (1 - factor)
		// times the aspect ratio so both sides lose about the same distance: with aspectRatio 2,
		// ratioX is 0.98 and ratioY is 0.96. An inset of 0 or less copies basePath unchanged.
		float factor = (200 - this.inset)/200f;
		float ratioY=1,ratioX=1;
		if(factor < 1){	
			ratioX = factor;			
			ratioY = 1 - (1-factor) * aspectRatio;
			scaleMatrix.reset();
			//Scale with balancing ratio
			scaleMatrix.postScale(ratioX, ratioY,center.x, center.y );
			basePath.transform(scaleMatrix, fillPath);
		}else{
			fillPath.reset();			
			fillPath.addPath(basePath);
		}
		Matrix m = new Matrix();
		// The outline sits a further 0.05 inside on each axis, e.g. 0.93 by 0.91 for the values
		// above.
		m.postScale(ratioX - 0.05f, ratioY- 0.05f,  center.x, center.y );
		basePath.transform(m, insetPath);
	}
	/**
	 * Image moves are post-concatenated, so they act in view coordinates after earlier transforms.
	 * In large heap mode a shader that exists gets the new matrix; one built later reads it.
	 */
	public synchronized void translate(float dx, float dy){
		if(imagePath != null){	
			imageMatrix.postTranslate(dx, dy);
			if(AppConfig.largeHeap && shader != null){
				shader.setLocalMatrix(imageMatrix);
			}
		}
	}
	
	/**
	 * Scales about the origin, not the shape center.
	 */
	public synchronized void scale(float factor){
		if(imagePath != null){	
			imageMatrix.postScale(factor, factor);
			if(AppConfig.largeHeap && shader != null){
				shader.setLocalMatrix(imageMatrix);
			}
		}
	}
	
	/**
	 * Rotates about the origin as well.
	 */
	public synchronized void rotate(float degree){
		if(imagePath != null){	
			imageMatrix.postRotate(degree);
			if(AppConfig.largeHeap && shader != null){
				shader.setLocalMatrix(imageMatrix);
			}
		}
	}

	/**
	 * Test to see if a point falls within this Shape
	 * 
	 * @param x
	 *            where to test
	 * @param y
	 *            where to test
	 * @return true if point is inside the shape
	 */
	public abstract boolean contains(float x, float y);	
	
	
	public void setShowOutline(boolean showOutline){
		this.showOutline = showOutline;		
	}
	
	public Matrix getImageMatrix(){
		return imageMatrix;
	}
	/**
	 * Keeps the caller's matrix object itself, so later changes to it move the image. Ignored when
	 * there is no image.
	 */
	public synchronized void setImageMatrix(Matrix matrix){
		if(imagePath != null){
			imageMatrix = matrix;
			if(AppConfig.largeHeap && shader != null){
				shader.setLocalMatrix(imageMatrix);
			}
		}
	}
	/**
	 * Does nothing here; star and polygon shapes override it.
	 */
	public void setCornerRadius(float radius){
		
	}
	
	//Accessor
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public ShapeStyle getStyle() {
		return this.style;
	}

	/**
	 * updateFill runs at once, so bounds must already exist for a gradient style.
	 */
	public void setStyle(ShapeStyle style) {
		this.style = style;
		updateFill();
	}	

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		borderPaint.setColor(borderColor);
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		borderPaint.setStrokeWidth(borderWidth);
	}
	public float getInset() {
		return inset;
	}

	/**
	 * Rebuilds fillPath and insetPath at once and needs center from createPath.
	 */
	public void setInset(float inset) {
		this.inset = inset;
		applyInset(inset);
	}
	public int getLayer() {
		return layer;
	}
	/**
	 * The layer number also becomes the corner radius for shapes that round their corners.
	 */
	public void setLayer(int layer) {
		this.layer = layer;
		this.setCornerRadius(layer);
	}
}
