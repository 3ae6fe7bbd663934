/*
 * Builds the whole edit form in code on a copy of the balloon, so the dialog needs no layout
 * resource. The layout is one vertical column: a text field, one swatch row per colour made by
 * addSwatch, then a row with OK and Cancel. A colour is written into the copy as soon as the
 * picker reports it, while the text is read from the field only when OK is pressed. The listener
 * is called after the dialog is dismissed and is the only way the edited copy leaves the dialog.
 */
package com.nd.ballooncommon.dialog;

import afzkl.development.mColorPicker.ColorPickerDialog;
import afzkl.development.mColorPicker.views.ColorPickerView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldador.common.layout.LayoutMetrics;
import com.nd.ballooncommon.BalloonObject;

/**
 * Edits a copy of a balloon: its text and its text, fill and border colours. OK answers action 0
 * with the copy; Cancel only closes.
 */
public class BalloonEditDialog extends Dialog {

    public interface OnBalloonEditListener {
        void onBalloonEdited(int action, BalloonObject data);
    }

    /**
     * Lets addSwatch write one of the copy's three colours without knowing which one it is
     * handling.
     */
    private interface ColorSetter {
        void setColor(int color);
    }

    private final BalloonObject data;

    public BalloonEditDialog(Context context, BalloonObject balloon, final OnBalloonEditListener listener) {
        super(context);
        setTitle("Balloon");
        // Every change below goes to this copy, so the caller's balloon stays as it was unless the
        // listener applies the copy it is given.
        data = balloon.copy();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.LTGRAY);
        // Padding, like the swatch size, is measured in LayoutMetrics.unit, so it scales with that
        // unit: 8 units on each side.
        int pad = 8 * LayoutMetrics.unit;
        root.setPadding(pad, pad, pad, pad);

        final EditText field = new EditText(context);
        field.setText(data.getText());
        field.setTextColor(Color.BLACK);
        root.addView(field);
        addSwatch(root, "Text color", data.getTextColor(), new ColorSetter() {
            public void setColor(int color) {
                data.setTextColor(color);
            }
        });
        addSwatch(root, "Fill color", data.fillColor, new ColorSetter() {
            public void setColor(int color) {
                data.setFillColor(color);
            }
        });
        addSwatch(root, "Border color", data.getBorderColor(), new ColorSetter() {
            public void setColor(int color) {
                data.setBorderColor(color);
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        Button ok = new Button(context);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is taken only here, so text typed before Cancel is dropped, whereas
                // colours were already written into the copy as they were picked.
                data.setText(field.getText().toString());
                dismiss();
                // Action 0 is the only action this dialog ever reports, and dismiss runs first so
                // the listener acts on a closed dialog.
                listener.onBalloonEdited(0, data);
            }
        });
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // A zero width with weight 1 on both buttons makes them split the row evenly, whatever
        // their labels.
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * A labelled row whose swatch opens the colour picker and hands the picked colour to setter.
     */
    private void addSwatch(LinearLayout root, String label, int color, final ColorSetter setter) {
        LinearLayout row = new LinearLayout(getContext());
        TextView name = new TextView(getContext());
        name.setText(label);
        name.setTextColor(Color.BLACK);
        // The label takes all the width the fixed-size swatch leaves, which pushes the swatch to
        // the row's right end.
        row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final View swatch = new View(getContext());
        swatch.setBackgroundColor(color);
        int size = 40 * LayoutMetrics.unit;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(0, 4 * LayoutMetrics.unit, 0, 4 * LayoutMetrics.unit);
        row.addView(swatch, lp);
        // The colour lives in a one-element array because the listener below must update it and
        // cannot reassign a local int; the next picker then opens at the last colour picked, not
        // the starting one.
        final int[] current = {color};
        swatch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new ColorPickerDialog(getContext(), current[0],
                        new ColorPickerView.OnColorChangedListener() {
                            public void onColorChanged(int picked) {
                                current[0] = picked;
                                // The copy and the swatch are updated together, so the swatch
                                // always shows the colour the copy holds.
                                setter.setColor(picked);
                                swatch.setBackgroundColor(picked);
                            }
                        }).show();
            }
        });
        root.addView(row);
    }
}
