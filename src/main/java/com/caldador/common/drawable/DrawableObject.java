/*
 * Base for items placed on a page: it keeps an axis-aligned box plus a turn angle, and handles
 * moving, turning, hit-testing and drawing. Subclasses supply the scaling and the content. draw
 * turns the canvas about the centre before calling drawContent, so subclasses draw unturned inside
 * left/top/width/height. A subclass that resizes calls keepCentre with the old size, so the box
 * grows around its centre.
 */
package com.caldador.common.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.caldador.common.layout.LayoutMetrics;

/**
 * An object laid over the page: a box at left/top of width x height, turned by angle degrees
 * around its centre. getX and getY answer the centre.
 */
public abstract class DrawableObject {

    public enum Type {Text, Stamp, Balloon}

    protected float left, top, width, height;
    protected float angle;
    protected boolean selected;

    public abstract Type getType();

    /**
     * Multiplies the object's size by f, keeping its centre.
     */
    public abstract void scale(float f);

    /**
     * Draws the object's content into its box, before the turn is applied.
     */
    protected abstract void drawContent(Canvas canvas);

    public float getX() {
        return left + width / 2;
    }

    public float getY() {
        return top + height / 2;
    }

    public void translate(float dx, float dy) {
        left += dx;
        top += dy;
    }

    public void rotate(float degrees) {
        angle += degrees;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * After the box changed from oldWidth x oldHeight to its new size, moves it back around the
     * same centre.
     */
    protected void keepCentre(float oldWidth, float oldHeight) {
        // A width growing from 100 to 150 moves left back by 25, so the centre stays where it was.
        left -= (width - oldWidth) / 2;
        top -= (height - oldHeight) / 2;
    }

    /**
     * Whether the page point (px, py) falls inside the turned box.
     */
    public boolean contains(float px, float py) {
        // Turns the point back by -angle about the centre into the box's own axes, then compares
        // it with the half sizes. For a 100x20 box turned 90 degrees, a point 40 below the centre
        // gives lx 40 and ly 0, which is inside.
        double radians = Math.toRadians(-angle);
        float dx = px - getX(), dy = py - getY();
        double lx = dx * Math.cos(radians) - dy * Math.sin(radians);
        double ly = dx * Math.sin(radians) + dy * Math.cos(radians);
        return Math.abs(lx) <= width / 2 && Math.abs(ly) <= height / 2;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(angle, getX(), getY());
        drawContent(canvas);
        // The frame is drawn before restore, so it turns with the object.
        if (selected) {
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(LayoutMetrics.unit * 2);
            frame.setColor(Color.rgb(0, 150, 255));
            canvas.drawRect(left, top, left + width, top + height, frame);
        }
        canvas.restore();
    }
}
