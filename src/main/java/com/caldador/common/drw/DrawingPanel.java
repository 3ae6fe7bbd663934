/*
 * Builds a horizontal bar with a label, a colour swatch and a width SeekBar. Once setDrawingView
 * is called, it writes the chosen colour and width straight into that DrawingView's pen fields.
 * Nothing reacts before setDrawingView, since the listeners are attached only there. Changes
 * affect only the next stroke, because each DrawingLine fixes its paint when it starts.
 */
package com.caldador.common.drw;

import afzkl.development.mColorPicker.ColorPickerDialog;
import afzkl.development.mColorPicker.views.ColorPickerView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldador.common.layout.LayoutMetrics;

/**
 * The pen's controls for a DrawingView: a colour swatch that opens the colour picker and a bar
 * for the width (1 to 30 units).
 */
public class DrawingPanel extends LinearLayout {
    private final View swatch;
    private final SeekBar widthBar;
    private DrawingView drawingView;

    public DrawingPanel(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.LTGRAY);
        int unit = LayoutMetrics.unit;
        setPadding(8 * unit, 4 * unit, 8 * unit, 4 * unit);
        TextView label = new TextView(context);
        label.setText("Pen");
        label.setTextColor(Color.BLACK);
        addView(label);
        swatch = new View(context);
        LayoutParams lp = new LayoutParams(40 * unit, 40 * unit);
        lp.setMargins(8 * unit, 0, 8 * unit, 0);
        addView(swatch, lp);
        widthBar = new SeekBar(context);
        // Progress 0 to 29 maps to widths of 1 to 30 units through progress + 1.
        widthBar.setMax(29);
        addView(widthBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setDrawingView(final DrawingView view) {
        drawingView = view;
        swatch.setBackgroundColor(view.penColor);
        // The inverse of the mapping used below: the default width of 4 units gives progress 3. It
        // is set before the listener is attached, so it does not write back to the view.
        widthBar.setProgress(Math.round(view.penWidth / LayoutMetrics.unit) - 1);
        swatch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker opens on the pen's current colour and updates both the pen and the
                // swatch on each change.
                new ColorPickerDialog(getContext(), drawingView.penColor,
                        new ColorPickerView.OnColorChangedListener() {
                            public void onColorChanged(int color) {
                                drawingView.penColor = color;
                                swatch.setBackgroundColor(color);
                            }
                        }).show();
            }
        });
        widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                drawingView.penWidth = (progress + 1) * LayoutMetrics.unit;
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }
}
