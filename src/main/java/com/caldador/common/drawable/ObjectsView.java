/*
 * Holds an ordered list of DrawableObject items, draws them first to last, and turns touches into
 * selection and gestures on them. ACTION_DOWN hit-tests from the top, selects the object it hits
 * and starts DRAG. A second finger switches to ZOOM, and every move acts only on the selected
 * object. select, deselectObject and removeObject keep selectedIdx and the objects' own selected
 * flags in step. The OnSelectListener hears each change of selection that a touch makes.
 */
package com.caldador.common.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caldador.common.gesture.GestureMath;
import com.caldador.common.gesture.TouchMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer of page objects over the regions. A touch on an object selects it, one finger drags it,
 * two fingers scale and turn it; a touch on no object clears the selection and is left to the
 * views below.
 */
public class ObjectsView extends View {
    private final List<DrawableObject> objects = new ArrayList<DrawableObject>();
    private int selectedIdx = -1;
    private OnSelectListener listener;
    private int viewWidth, viewHeight;

    private TouchMode touchMode = TouchMode.NONE;
    /**
     * State from the previous event: the single finger's position for DRAG, and the two fingers'
     * distance and angle for ZOOM. Each move applies only the change since that event.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public ObjectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once setSize has given a positive width, the view keeps that exact size whatever its
        // parent offers; until then it measures like a plain View.
        if (viewWidth > 0) {
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void addObject(DrawableObject object) {
        objects.add(object);
        invalidate();
    }

    /**
     * The live list, drawn in order: the last one is on top.
     */
    public List<DrawableObject> getObjects() {
        return objects;
    }

    public int getSelectedObjectIdx() {
        return selectedIdx;
    }

    /**
     * Deselects the object at idx if it is the selected one (-1 does nothing); with notify the
     * listener hears -1.
     */
    public void deselectObject(int idx, boolean notify) {
        if (idx < 0 || idx != selectedIdx) {
            return;
        }
        objects.get(idx).setSelected(false);
        selectedIdx = -1;
        invalidate();
        if (notify && listener != null) {
            listener.onSelect(-1);
        }
    }

    /**
     * Clears the selection; the listener hears -1 if an object was selected.
     */
    public void clearSelection() {
        deselectObject(selectedIdx, true);
    }

    public void removeObject(int idx) {
        // Keeps selectedIdx on the same object: with 3 selected, removing 1 shifts it to 2.
        // Removing the selected object clears the index without telling the listener.
        if (idx == selectedIdx) {
            selectedIdx = -1;
        } else if (idx < selectedIdx) {
            selectedIdx--;
        }
        objects.remove(idx);
        invalidate();
    }

    public void rotateObject(int idx, float degrees) {
        objects.get(idx).rotate(degrees);
        invalidate();
    }

    private void select(int idx) {
        // Selecting the current item again does nothing, and the listener is not called again.
        if (idx == selectedIdx) {
            return;
        }
        if (selectedIdx >= 0) {
            objects.get(selectedIdx).setSelected(false);
        }
        selectedIdx = idx;
        if (idx >= 0) {
            objects.get(idx).setSelected(true);
        }
        invalidate();
        if (listener != null) {
            listener.onSelect(idx);
        }
    }

    private int findObjectAt(float x, float y) {
        // Searches from the end because the last object is drawn on top, so the visible object
        // wins where objects overlap.
        for (int i = objects.size() - 1; i >= 0; i--) {
            if (objects.get(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int idx = findObjectAt(event.getX(), event.getY());
                select(idx);
                // Returning false sends the rest of this gesture to the views below, so the move
                // case only runs while an object is selected.
                if (idx < 0) {
                    touchMode = TouchMode.NONE;
                    return false;
                }
                touchMode = TouchMode.DRAG;
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts ZOOM; a third finger changes nothing, and moves
                // keep using pointers 0 and 1.
                if (event.getPointerCount() == 2) {
                    touchMode = TouchMode.ZOOM;
                    lastDistance = GestureMath.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    lastAngle = GestureMath.angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                DrawableObject item = objects.get(selectedIdx);
                if (touchMode == TouchMode.DRAG) {
                    item.translate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (touchMode == TouchMode.ZOOM) {
                    float distance = GestureMath.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float angle = GestureMath.angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // Fingers moving from 100 to 150 apart scale the object by 1.5. A zero
                    // distance is skipped to avoid dividing by zero, but it is still stored.
                    if (lastDistance > 0 && distance > 0) {
                        item.scale(distance / lastDistance);
                    }
                    item.rotate(angle - lastAngle);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture, so after a pinch the remaining finger does
                // not drag until a new touch begins.
                touchMode = TouchMode.NONE;
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < objects.size(); i++) {
            objects.get(i).draw(canvas);
        }
    }
}
