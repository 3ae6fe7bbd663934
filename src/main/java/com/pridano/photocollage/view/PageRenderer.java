/*
 * Paints a square collage page. It draws a rounded background filled with a solid colour, a tiled
 * bitmap or a vertical gradient, then the shapes in list order, then an optional rounded border.
 * The owner sets the items and the style, then calls applyStyle to rebuild paints, bounds and the
 * clip path before drawItems. drawItems clips to the rounded path first, so anything outside the
 * rounded corners is cut off. drawBitmap separately paints a source bitmap through the same
 * rounded rectangle.
 */
package com.pridano.photocollage.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.pridano.photocollage.AppConfig;
import com.pridano.photocollage.shape.Shape;

import java.util.List;

public class PageRenderer {
	private List<Shape> items;

	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint strokePaint;
	private RectF bounds;
	private PageStyle style;

	public PageRenderer() {
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		
		// Defaults to AppConfig.availableSize until applyStyle resizes it to the style's size.
		bounds = new RectF(0, 0, AppConfig.availableSize, AppConfig.availableSize);
	}

	public void setItems(List<Shape> items) {
		this.items = items;
	}

	public void setStyle(PageStyle style) {
		this.style = style;
	}

	public void applyStyle() {
		fillPaint.setColor(style.fillColor);
		// A background bitmap wins over a gradient; the style's gradient object only acts as a
		// switch, and a new top-to-bottom gradient is built from gradientStart to gradientEnd over
		// style.size.
		if (style.background != null) {
			BitmapShader shader = new BitmapShader(style.background, Shader.TileMode.REPEAT,
	                Shader.TileMode.REPEAT);
			fillPaint.setShader(shader);
		} else if (style.gradient != null) {
			Shader shader = new LinearGradient(0, 0, 0, style.size,
					style.gradientStart, style.gradientEnd, Shader.TileMode.CLAMP);
			fillPaint.setShader(shader);
		} else {
			fillPaint.setShader(null);
		}

		// When the style is not bordered the stroke paint keeps its old values, and drawBorder
		// skips it.
		if (style.bordered) {
			strokePaint.setColor(style.borderColor);
			strokePaint.setStrokeWidth(style.borderWidth);
		}
		
		bounds = new RectF(0, 0, style.size, style.size);
		// The clip path is rebuilt to match the new bounds and corner radius.
		clipPath.reset();
		clipPath.addRoundRect(bounds, style.cornerRadius, style.cornerRadius, Path.Direction.CCW);
	}

	public void drawItems(Canvas canvas) {
		clipToBounds(canvas);
		drawBackground(canvas);
		
		// Index 0 is drawn first and the last item ends up on top, which EditorView.findItemAt
		// relies on.
		for (int i = 0; i < items.size(); i++) {
			items.get(i).draw(canvas);
		}
		// The border is drawn after the items, so it sits over their edges.
		drawBorder(canvas);
	}
	
	public void drawBackground(Canvas canvas) {
		if (bounds == null) {
			bounds = new RectF(0, 0, AppConfig.availableSize, AppConfig.availableSize);
		}
		canvas.drawRoundRect(bounds, style.cornerRadius, style.cornerRadius, fillPaint);
	}
	
	public void drawBorder(Canvas canvas) {
		if (bounds == null) {
			bounds = new RectF(0, 0, AppConfig.availableSize, AppConfig.availableSize);
		}
		if (style.bordered) {
			canvas.drawRoundRect(bounds, style.cornerRadius, style.cornerRadius, strokePaint);
		}
	}
	
	/**
	 * Rounded rectangle matching bounds, used as the canvas clip in drawItems.
	 */
	private Path clipPath = new Path();
	@SuppressLint("NewApi")
	public void clipToBounds(Canvas canvas) {
		if (bounds == null) {
			bounds = new RectF(0, 0, AppConfig.availableSize, AppConfig.availableSize);
			clipPath.reset();
			clipPath.addRoundRect(bounds, style.cornerRadius, style.cornerRadius, Path.Direction.CCW);
		}
		canvas.clipPath(clipPath);
	}
	
	/**
	 * The radius always comes from this.style; the style parameter is used only when building the
	 * fallback clip path at AppConfig.maxImageSize.
	 */
	public void drawBitmap(Bitmap source, Canvas canvas, PageStyle style) {
		if (bounds == null) {
			bounds = new RectF(0, 0, AppConfig.maxImageSize, AppConfig.maxImageSize);
			clipPath.reset();
			clipPath.addRoundRect(bounds, style.cornerRadius, style.cornerRadius, Path.Direction.CCW);
		}

		// draw background
		if (AppConfig.bitmapConfig == Bitmap.Config.ARGB_8888) {
			canvas.drawARGB(0, 0, 0, 0);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP places the source at the canvas origin and stretches its edge pixels past its
		// size.
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        paint.setColor(Color.BLACK);
        paint.setShader(shader);
		canvas.drawRoundRect(bounds, this.style.cornerRadius, this.style.cornerRadius, paint);
	}
}
