/*
 * Draws a stamp bitmap stretched into its box, whose size is the image size times two factors: a
 * set scale and an accumulated gesture zoom. setStamp must come before sizing or drawing, because
 * it decodes the image and records its dimensions. recycle frees the pixels, and the next draw
 * decodes them again from the stamp.
 */
package com.caldador.common.stamps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.caldador.common.drawable.DrawableObject;

/**
 * A stamp image on the page, drawn at its image size times the scale it was given (setScale)
 * times the zoom of the gestures (scale). Its bitmap is decoded again when it was recycled.
 */
public class StampObject extends DrawableObject {
    private StampManager.StampItem stamp;
    private Bitmap bitmap;
    /**
     * Recorded by setStamp so that the box can still be sized while bitmap is null.
     */
    private int imageWidth, imageHeight;
    private float baseScale = 1f, zoom = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    public Type getType() {
        return Type.Stamp;
    }

    public void setStamp(StampManager.StampItem stamp) {
        this.stamp = stamp;
        bitmap = stamp.loadBitmap();
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
    }

    /**
     * Sets the scale of the image, keeping the stamp's centre.
     */
    public void setScale(float scale) {
        // The old size is taken before update overwrites it, because keepCentre needs both sizes.
        float w = width, h = height;
        baseScale = scale;
        update();
        keepCentre(w, h);
    }

    public void setPosition(int x, int y) {
        left = x;
        top = y;
    }

    /**
     * Sizes the box from the image; it keeps its top left corner.
     */
    public void update() {
        // Example: a 100 by 50 image at scale 2 and zoom 1.5 gives a 300 by 150 box.
        width = imageWidth * baseScale * zoom;
        height = imageHeight * baseScale * zoom;
    }

    @Override
    public void scale(float f) {
        float w = width, h = height;
        // Zoom multiplies, so two gestures of 2 and 0.5 bring it back to 1.
        zoom *= f;
        update();
        keepCentre(w, h);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = stamp.loadBitmap();
        }
        // The null source rectangle draws the whole bitmap, stretched to the box.
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + width, top + height), paint);
    }
}
