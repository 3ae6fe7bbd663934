/*
 * Custom view that draws a square collage page of Shape items and lets the user select, drag,
 * pinch-scale and twist-rotate them. One touch listener tracks a TouchMode. A down event selects
 * the topmost shape under the finger; later moves translate it, or scale and rotate it once a
 * second pointer is down. Drawing is handed to a PageRenderer that holds the same item list and
 * PageStyle, so setItems and setStyle update both. Selection changes go to an optional
 * OnSelectListener as the new index, or -1 for none.
 */
package com.pridano.photocollage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caldador.common.drawable.OnSelectListener;
import com.caldador.common.gesture.GestureMath;
import com.caldador.common.gesture.TouchMode;
import com.pridano.photocollage.AppConfig;
import com.pridano.photocollage.shape.Shape;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class EditorView extends View {
	
	Context context;
	
	private List<Shape> items;
	
	/**
	 * Side length in pixels, truncated from style.size and used for layout.
	 */
	private int size;
	/**
	 * Index into items of the selected shape; -1 means nothing is selected.
	 */
	private int selectedIndex = -1;
	private OnSelectListener selectListener = null;
	
	private TouchMode touchMode = TouchMode.NONE;
	PointF lastTouch = new PointF();
	/**
	 * Null until the first zoom move, so the first move after a second finger lands only records
	 * positions and rotates nothing.
	 */
	private float lastPointers[];
	PointF zoomCenter = new PointF();
	/**
	 * Pointer distance at the previous scale step; each move scales by the ratio to it.
	 */
	float zoomDistance = 1.0f;
	
	private PageRenderer renderer;
	private PageStyle style;
	
	private OnTouchListener touchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Masking strips the pointer index bits so ACTION_POINTER_DOWN and ACTION_POINTER_UP
			// match their cases.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			int itemIndex = -1;
			boolean shouldUpdate = false;
			boolean shouldInvalidate = false;
			switch (action) {
			case MotionEvent.ACTION_DOWN: // case 0
				lastTouch.set(event.getX(), event.getY());
				touchMode = TouchMode.DRAG;
				// A tap on empty space returns -1, which clears the current selection below.
				itemIndex = findItemAt(event.getX(), event.getY());
				// The listener and the outline change run only when the selection actually
				// changes.
				if (itemIndex != selectedIndex) {
					if (selectedIndex >= 0) {
						items.get(selectedIndex).setShowOutline(false);
						shouldUpdate = true;
					}
					selectedIndex = itemIndex;
					if (selectListener != null) {
						selectListener.onSelect(itemIndex);
					}
					if (selectedIndex >= 0) {
						items.get(selectedIndex).setShowOutline(true);
						shouldUpdate = true;
					}
					if (shouldUpdate) {
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN: // case 5
				zoomDistance = GestureMath.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				// If the fingers are 10 px apart or closer, the mode stays as it was, usually
				// DRAG.
				if (zoomDistance > 10f) {
					GestureMath.midPoint(zoomCenter, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					touchMode = TouchMode.ZOOM;
				}
				lastPointers = null;
				break;
			case MotionEvent.ACTION_MOVE: // case 2
				if (selectedIndex >= 0) {
					if (touchMode == TouchMode.DRAG) {
						// Moves by the delta since the last event, then resets lastTouch so deltas
						// do not pile up; a move from (100,100) to (105,98) translates by (5,-2).
						items.get(selectedIndex).translate(
								event.getX() - lastTouch.x,
								event.getY() - lastTouch.y);
						lastTouch.set(event.getX(), event.getY());
						lastPointers = null;
						shouldInvalidate = true;
					} else if (touchMode == TouchMode.ZOOM) {
						float newDistance = GestureMath.distance(event.getX(0), event.getY(0),
								event.getX(1), event.getY(1));
						if (newDistance > 10f) {
							// The scale is relative to the previous step: fingers going from 200
							// to 220 px apart scale by 1.1, then 220 becomes the new baseline.
							float scale = newDistance/zoomDistance;
							items.get(selectedIndex).scale(scale);
							zoomDistance = GestureMath.distance(event.getX(0), event.getY(0),
									event.getX(1), event.getY(1));
							shouldInvalidate = true;
						}
						if (lastPointers != null) {
							// Arguments are read from the array as x0, y0, x1, y1, and only the
							// change in angle since the previous move is applied.
							float old = GestureMath.angle(lastPointers[0], lastPointers[2], lastPointers[1], lastPointers[3]);
							float angle = GestureMath.angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
							items.get(selectedIndex).rotate(angle-old);
						}
						// stored as x0, x1, y0, y1
						lastPointers = new float[4];
						lastPointers[0] = event.getX(0); lastPointers[1] = event.getX(1);
						lastPointers[2] = event.getY(0); lastPointers[3] = event.getY(1);
					}
					if (shouldInvalidate) {
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP: // case 1
			case MotionEvent.ACTION_POINTER_UP: // case 6
				// Lifting any finger ends the gesture, so a finger left on the screen does not
				// drag until a new down event.
				touchMode = TouchMode.NONE;
				lastPointers = null;
				break;
			default:
				break;
			}
			// Returning true consumes the down event, which is what lets the following move and up
			// events reach this listener.
			return true;
		}
	};
	
	/**
	 * Searches from the end of the list because PageRenderer draws later items on top, so the
	 * visible shape wins where shapes overlap.
	 */
	private int findItemAt(float x, float y) {
		for (int i = items.size()-1; i >= 0; i--) {
			if (items.get(i).contains(x, y) ) {
				return i;
			}
		}
		return -1;
	}

	public EditorView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public EditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	public EditorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and is always a square of AppConfig.availableSize.
		setMeasuredDimension(AppConfig.availableSize, AppConfig.availableSize);
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			super.draw(canvas);
			
			// The white fill covers the whole clip, including anything super.draw painted, before
			// the renderer draws the page.
			canvas.drawARGB(255, 255, 255, 255);
			renderer.drawItems(canvas);
		}
	}
	
	public void setItems(List<Shape> itemList) {
		items = itemList;
		renderer.setItems(items);
	}
	
	public void setStyle(PageStyle ps) {
		style = ps;
		renderer.setStyle(style);
		size = (int) style.size;
		// Lays the view out at the origin as a square of the style's size.
		layout(0, 0, size, size);
		refresh();
	}
	
	/**
	 * Must be called after PageStyle fields change, because the renderer rebuilds its paints and
	 * clip path only in applyStyle.
	 */
	public void refresh() {
		renderer.applyStyle();
		invalidate();
	}
	
	public void setOnSelectListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}
	
	public void rotateItem(int index, float angle) {
		// Shapes without an image path are left unrotated and nothing is redrawn.
		if (items.get(index).imagePath != null) {
			items.get(index).rotate(angle);
			invalidate();
		}
	}
	
	public RectF getItemBounds(int index) {
		return items.get(index).getBounds();
	}
	
	public void clearSelection() {
		if (selectedIndex >= 0) {
			items.get(selectedIndex).setShowOutline(false);
			invalidate();
			selectedIndex = -1;
			if (selectListener != null) {
				// Reports -1 so the listener sees that the selection is gone.
				selectListener.onSelect(selectedIndex);
			}
		}
	}
	
	public int getSelectedPolygonIdx() {
		return selectedIndex;
	}
	
	private void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Draws this view in software on API 11 and later, so the renderer's canvas.clipPath
			// runs on the software pipeline.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		items = new ArrayList<Shape>();
		setOnTouchListener(touchListener);
		renderer = new PageRenderer();
		renderer.setItems(items);
		style = new PageStyle();
		// Overrides the PageStyle default radius, so the page has square corners until setStyle
		// supplies a style.
		style.cornerRadius = 0;
		renderer.setStyle(style);
	}

}
