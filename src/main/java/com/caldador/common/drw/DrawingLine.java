/*
 * Keeps a Path and the Paint it is stroked with. Colour and width are fixed when the stroke
 * starts, so later pen changes do not affect it. Round caps and joins smooth the stroke's corners
 * and ends.
 */
package com.caldador.common.drw;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One freehand stroke: the path of the finger, drawn in the pen's colour and width.
 */
public class DrawingLine {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawingLine(int color, float width, float x, float y) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        path.moveTo(x, y);
        // a tap without a move still leaves a dot
        path.lineTo(x, y);
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    /**
     * Scales the stroke and its width by f about the page's top left corner.
     */
    public void scale(float f) {
        Matrix m = new Matrix();
        m.setScale(f, f);
        path.transform(m);
        // The width is scaled along with the path, so the stroke's thickness keeps its proportion
        // to its length.
        paint.setStrokeWidth(paint.getStrokeWidth() * f);
    }

    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
