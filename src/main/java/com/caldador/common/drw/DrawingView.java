/*
 * Records freehand strokes as DrawingLine objects and redraws all of them in order. Touches are
 * taken only while focusing is set: ACTION_DOWN starts a line with the current penColor and
 * penWidth, and each ACTION_MOVE extends it. The pen fields are package-visible, so DrawingPanel
 * can set them directly.
 */
package com.caldador.common.drw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caldador.common.layout.LayoutMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * Freehand lines over the page. While focusing, each touch draws a line under the finger in the
 * pen's colour and width; otherwise touches pass to the views below.
 */
public class DrawingView extends View {
    private final List<DrawingLine> lines = new ArrayList<DrawingLine>();
    private DrawingLine current;
    private boolean focusing;
    private int viewWidth, viewHeight;
    int penColor = Color.RED;
    float penWidth = 4 * LayoutMetrics.unit;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed size from setSize, once its width is positive, overrides whatever the parent
        // offers.
        if (viewWidth > 0) {
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setFocusing(boolean focusing) {
        this.focusing = focusing;
    }

    public boolean getFocusing() {
        return focusing;
    }

    public List<DrawingLine> getLines() {
        return lines;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the whole gesture fall through to the views below.
        if (!focusing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new DrawingLine(penColor, penWidth, event.getX(), event.getY());
                lines.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event batches all the samples since the previous event; adding each of
                // them keeps fast strokes from turning into straight segments.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    current.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                current.lineTo(event.getX(), event.getY());
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++) {
            lines.get(i).draw(canvas);
        }
    }
}
