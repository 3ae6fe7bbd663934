/*
 * Measures multi-line text and draws it centred in a balloon shape, joined from a rounded
 * rectangle and a triangular tail. Measuring the text (update) and sizing the box (updateBounds)
 * are separate steps. update must run first after a change of text, size or typeface, because
 * updateBounds reads the measured width and height. The default sizes are multiples of
 * LayoutMetrics.unit, read when each balloon is constructed.
 */
package com.nd.ballooncommon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.caldador.common.drawable.DrawableObject;
import com.caldador.common.layout.LayoutMetrics;

/**
 * A speech balloon: a rounded body holding its lines of text, with a tail below it pointing down
 * to the left. setLeft and setTop place its top left corner; update measures the text and
 * updateBounds sizes the box around it.
 */
public class BalloonObject extends DrawableObject {
    public Typeface typeface = Typeface.DEFAULT;
    public int fillColor = Color.WHITE;

    private String text = "";
    private int textColor = Color.BLACK;
    private int borderColor = Color.BLACK;
    /**
     * Read at construction, so a balloon made before LayoutMetrics.init uses a unit of 1.
     */
    private float borderWidth = 2 * LayoutMetrics.unit;
    private float textSize = 20 * LayoutMetrics.unit;
    /**
     * Cached by update and read by updateBounds and drawContent; they stay stale after a change of
     * text or size until update runs.
     */
    private float textWidth, textHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public Type getType() {
        return Type.Balloon;
    }

    /**
     * Every field is copied, measurements included, so the copy can be drawn without calling
     * update; the copy has its own Paint.
     */
    public BalloonObject copy() {
        BalloonObject copy = new BalloonObject();
        copy.typeface = typeface;
        copy.fillColor = fillColor;
        copy.text = text;
        copy.textColor = textColor;
        copy.borderColor = borderColor;
        copy.borderWidth = borderWidth;
        copy.textSize = textSize;
        copy.textWidth = textWidth;
        copy.textHeight = textHeight;
        copy.left = left;
        copy.top = top;
        copy.width = width;
        copy.height = height;
        copy.angle = angle;
        return copy;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getLeft() {
        return left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    private String[] lines() {
        // The -1 limit keeps trailing empty strings, so a text ending in a newline counts an extra
        // blank line in both its height and its drawing.
        return text.split("\n", -1);
    }

    /**
     * Measures the lines of text in the balloon's size and typeface.
     */
    public void update() {
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        textWidth = 0;
        for (String line : lines()) {
            textWidth = Math.max(textWidth, paint.measureText(line));
        }
        // Example: three lines with a font spacing of 24 give a textHeight of 72.
        textHeight = lines().length * paint.getFontSpacing();
    }

    /**
     * Sizes the box: the body holds the text with half a text size around it, and the tail takes
     * one text size below the body.
     */
    public void updateBounds() {
        // Example: textSize 20, textWidth 100 and textHeight 48 give a 120 by 88 box. The body is
        // 68 high, which is 48 of text plus 10 above and 10 below, and the tail takes the last 20.
        width = textWidth + textSize;
        height = textHeight + 2 * textSize;
    }

    @Override
    public void scale(float f) {
        float w = width, h = height;
        textSize *= f;
        // The border grows with the text, so the balloon keeps its proportions.
        borderWidth *= f;
        update();
        updateBounds();
        keepCentre(w, h);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        float bodyBottom = top + height - textSize;
        Path body = new Path();
        body.addRoundRect(left, top, left + width, bodyBottom, textSize / 2, textSize / 2, Path.Direction.CW);
        Path tail = new Path();
        // The tail's base sits half a text size inside the body, so the union leaves no gap at the
        // rounded bottom edge; its tip is at the bottom of the box.
        tail.moveTo(left + width * 0.3f, bodyBottom - textSize / 2);
        tail.lineTo(left + width * 0.15f, top + height);
        tail.lineTo(left + width * 0.55f, bodyBottom - textSize / 2);
        tail.close();
        // The union gives one outline, so the border stroke traces the joined shape without a line
        // across the tail's base.
        body.op(tail, Path.Op.UNION);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(body, paint);
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawPath(body, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centres the text block in the body; subtracting the negative ascent turns the top of the
        // first line into its baseline.
        float y = top + (bodyBottom - top - textHeight) / 2 - paint.ascent();
        for (String line : lines()) {
            canvas.drawText(line, left + width / 2, y, paint);
            y += paint.getFontSpacing();
        }
        // Restores the default alignment, so the shared paint leaves this method as it found it.
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
