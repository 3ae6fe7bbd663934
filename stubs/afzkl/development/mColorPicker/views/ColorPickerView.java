// Stand-in for the mColorPicker library's picker view (no registry serves it): a small working
// hue/saturation/value picker with an optional alpha bar.
package afzkl.development.mColorPicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour by touch: saturation left to right and value top to bottom in the square,
 * hue in the bar on its right, alpha in the bar below it while that bar is visible. Every
 * change is reported to the listener.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final float[] hsv = new float[3];
    private int opacity = 0xFF;
    private boolean alphaSliderVisible = true;
    private OnColorChangedListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();
    /** The area the current touch started in. */
    private RectF tracking;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        marker.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        opacity = alphaSliderVisible ? Color.alpha(color) : 0xFF;
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(opacity, hsv);
    }

    /**
     * Shows or hides the alpha bar. Without it the colours are opaque.
     */
    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
        if (!visible) {
            opacity = 0xFF;
        }
        layoutAreas(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutAreas(w, h);
    }

    private void layoutAreas(int w, int h) {
        float gap = 8 * getResources().getDisplayMetrics().density;
        float bar = 3 * gap;
        float bottom = alphaSliderVisible ? h - gap - bar : h;
        svRect.set(0, 0, w - gap - bar, bottom);
        hueRect.set(w - bar, 0, w, bottom);
        alphaRect.set(0, h - bar, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setShader(new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE,
                Color.HSVToColor(new float[] {hsv[0], 1, 1}), Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        paint.setShader(new LinearGradient(0, svRect.top, 0, svRect.bottom, Color.TRANSPARENT, Color.BLACK,
                Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);

        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] {i * 60, 1, 1});
        }
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);

        // Dark markers on light colours, light ones on dark colours.
        marker.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top + (1 - hsv[2]) * svRect.height(),
                marker.getStrokeWidth() * 3, marker);
        marker.setColor(Color.BLACK);
        float y = hueRect.top + hsv[0] / 360 * hueRect.height();
        canvas.drawLine(hueRect.left, y, hueRect.right, y, marker);

        if (alphaSliderVisible) {
            int color = getColor();
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0, color & 0x00FFFFFF,
                    color | 0xFF000000, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
            float x = alphaRect.left + opacity / 255f * alphaRect.width();
            canvas.drawLine(x, alphaRect.top, x, alphaRect.bottom, marker);
        }
        paint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tracking = svRect.contains(x, y) ? svRect : hueRect.contains(x, y) ? hueRect
                    : alphaSliderVisible && alphaRect.contains(x, y) ? alphaRect : null;
        }
        if (tracking == null) {
            return false;
        }
        // A drag that leaves the area keeps to its edge.
        float fx = Math.max(0, Math.min(1, (x - tracking.left) / tracking.width()));
        float fy = Math.max(0, Math.min(1, (y - tracking.top) / tracking.height()));
        if (tracking == svRect) {
            hsv[1] = fx;
            hsv[2] = 1 - fy;
        } else if (tracking == hueRect) {
            hsv[0] = fy * 360;
        } else {
            opacity = Math.round(fx * 255);
        }
        invalidate();
        listener.onColorChanged(getColor());
        return true;
    }
}
