/*
 * Holds a text's words, colours, outline width and typeface, and draws the text as one line from
 * its box's top left corner. update sets the box from a measurement of the text, padded on each
 * side by the scaled outline. It must run after a property changes and before the box is relied
 * on. scale grows both the font size and the outline factor, then measures again.
 */
package com.caldador.common.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.caldador.common.drawable.DrawableObject;

/**
 * One line of text on the page, filled in the text colour over an outline in the stroke colour.
 * setPosition places its top left corner; update measures it again.
 */
public class TextObject extends DrawableObject {
    private String text = "";
    private int textColor = Color.BLACK;
    private int strokeColor = Color.WHITE;
    /**
     * Outline width at scale 1; 0 draws no outline and adds no padding.
     */
    private int strokeWidth;
    /**
     * The product of all scale factors so far; it multiplies strokeWidth to give the pixel pad
     * used in both measuring and drawing.
     */
    private float strokeScale = 1f;
    private Typeface typeface = Typeface.DEFAULT;
    private float textSize = 40;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public Type getType() {
        return Type.Text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * The outline width in pixels at the size the text was given; scale widens it with the text.
     */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setPosition(int x, int y) {
        left = x;
        top = y;
    }

    /**
     * Measures the text in its size and typeface; the box keeps its top left corner.
     */
    public void update() {
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Example: strokeWidth 3 after a scale of 2 gives a pad of 6, which adds 12 to both width
        // and height.
        float pad = strokeWidth * strokeScale;
        width = paint.measureText(text) + 2 * pad;
        // Height spans the font's full line from ascent to descent, not the tight bounds of these
        // particular letters.
        height = fm.descent - fm.ascent + 2 * pad;
    }

    @Override
    public void scale(float f) {
        float w = width, h = height;
        textSize *= f;
        strokeScale *= f;
        update();
        keepCentre(w, h);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        float pad = strokeWidth * strokeScale;
        // ascent is negative, so subtracting it puts the baseline that far below the padded top.
        float baseline = top + pad - paint.getFontMetrics().ascent;
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on the glyph edge, so a width of 2 times pad reaches pad outside
            // the glyphs, matching the padding.
            paint.setStrokeWidth(pad * 2);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(strokeColor);
            canvas.drawText(text, left + pad, baseline, paint);
        }
        // The fill is drawn last, over the stroke, so the outline shows only outside the letters.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, left + pad, baseline, paint);
    }
}
