/*
 * Shows a dialog that edits a private TextObject copy of the given text and reports the copy on
 * OK; the original is untouched unless the listener applies the copy. Each control (the text
 * field, the two colour swatches and the font list) writes one property into the copy and then
 * calls showPreview, so the preview follows every change. The dialog is dismissed before the
 * callback runs, and Cancel drops the copy.
 */
package com.caldador.common.text;

import afzkl.development.mColorPicker.ColorPickerDialog;
import afzkl.development.mColorPicker.views.ColorPickerView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Edits a copy of a text: its words, colour, outline colour and typeface, seen in the preview.
 * OK answers action 0 with the copy; Cancel only closes.
 */
public class TextEditDialog extends Dialog {

    public interface OnTextEditListener {
        void onTextEdited(int action, TextObject data);
    }

    /**
     * FONT_NAMES and FONTS are parallel: the row at position i is labelled FONT_NAMES[i] and
     * selects FONTS[i], so both arrays must keep the same length and order.
     */
    private static final String[] FONT_NAMES = {"Default", "Bold", "Sans serif", "Serif", "Monospace"};
    private static final Typeface[] FONTS = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SANS_SERIF,
            Typeface.SERIF, Typeface.MONOSPACE};

    private final TextObject data = new TextObject();
    private final TextView preview;

    public TextEditDialog(final Context context, TextObject text, final OnTextEditListener listener) {
        super(context);
        setTitle("Text");
        // The content view must be set before the findViewById calls below, or they find no views.
        setContentView(TextResources.Layouts.text_edit);
        // Only these five properties are copied, so the copy's text size stays at TextObject's
        // default; stroke width is carried along although no control changes it.
        data.setText(text.getText());
        data.setTextColor(text.getTextColor());
        data.setStrokeColor(text.getStrokeColor());
        data.setStrokeWidth(text.getStrokeWidth());
        data.setTypeface(text.getTypeface());
        preview = (TextView) findViewById(TextResources.Ids.Preview);

        EditText field = (EditText) findViewById(TextResources.Ids.Text);
        // The field's text is set before the watcher is added, so filling the field does not fire
        // afterTextChanged.
        field.setText(text.getText());
        field.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                data.setText(s.toString());
                showPreview();
            }
        });

        final View textColor = findViewById(TextResources.Ids.ImgTextColor);
        // The swatch's background shows the current colour and is repainted with each pick.
        textColor.setBackgroundColor(data.getTextColor());
        textColor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker starts at the copy's current colour; each colour it reports is
                // written into the copy, the swatch and the preview.
                new ColorPickerDialog(context, data.getTextColor(),
                        new ColorPickerView.OnColorChangedListener() {
                            public void onColorChanged(int color) {
                                data.setTextColor(color);
                                textColor.setBackgroundColor(color);
                                showPreview();
                            }
                        }).show();
            }
        });
        final View strokeColor = findViewById(TextResources.Ids.ImgStrokeColor);
        strokeColor.setBackgroundColor(data.getStrokeColor());
        strokeColor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new ColorPickerDialog(context, data.getStrokeColor(),
                        new ColorPickerView.OnColorChangedListener() {
                            public void onColorChanged(int color) {
                                data.setStrokeColor(color);
                                strokeColor.setBackgroundColor(color);
                                showPreview();
                            }
                        }).show();
            }
        });

        ListView fonts = (ListView) findViewById(TextResources.Ids.FontList);
        fonts.setAdapter(new ArrayAdapter<String>(context, TextResources.Layouts.font_item, FONT_NAMES) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter fills the row with FONT_NAMES[position]; this adds the matching
                // typeface, so each name shows in its own font.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTypeface(FONTS[position]);
                return row;
            }
        });
        fonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                data.setTypeface(FONTS[position]);
                showPreview();
            }
        });

        findViewById(TextResources.Ids.BtnOK).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener receives the copy itself, and 0 is the only action ever sent.
                dismiss();
                listener.onTextEdited(0, data);
            }
        });
        findViewById(TextResources.Ids.BtnCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // Fills the preview once with the starting values, since no listener has fired yet.
        showPreview();
    }

    /**
     * The preview shows the outline as a glow of the outline colour.
     */
    private void showPreview() {
        preview.setText(data.getText());
        preview.setTextColor(data.getTextColor());
        preview.setTypeface(data.getTypeface());
        // With zero offset the shadow surrounds the glyphs on every side; the radius is the stroke
        // width plus 1, so a width of 0 still gives a radius of 1.
        preview.setShadowLayer(data.getStrokeWidth() + 1, 0, 0, data.getStrokeColor());
    }
}
