// Stand-in for the mColorPicker library's colour picker dialog (no registry serves it).
package afzkl.development.mColorPicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import afzkl.development.mColorPicker.views.ColorPickerView;

import com.caldador.common.text.TextResources;

/**
 * Colour picker dialog: the picker view, the initial colour beside the picked one, and OK, which
 * hands the picked colour on to the listener and closes the dialog.
 */
public class ColorPickerDialog extends AlertDialog implements ColorPickerView.OnColorChangedListener {

    private final ColorPickerView pickerView;
    private final View newColorPanel;

    public ColorPickerDialog(Context context, int initialColor, final ColorPickerView.OnColorChangedListener listener) {
        super(context);
        View layout = LayoutInflater.from(context).inflate(TextResources.Layouts.dialog_color_picker, null);
        setView(layout);

        pickerView = (ColorPickerView) layout.findViewById(TextResources.Ids.color_picker_view);
        newColorPanel = layout.findViewById(TextResources.Ids.new_color_panel);
        layout.findViewById(TextResources.Ids.old_color_panel).setBackgroundColor(initialColor);
        pickerView.setOnColorChangedListener(this);
        pickerView.setColor(initialColor);
        newColorPanel.setBackgroundColor(pickerView.getColor());

        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onColorChanged(pickerView.getColor());
            }
        });
    }

    /**
     * Sets the visibility of the alpha bar (a View visibility value); while it is not visible
     * the colours picked are opaque.
     */
    public void setAlphaSliderVisibility(int visibility) {
        pickerView.setAlphaSliderVisible(visibility == View.VISIBLE);
        newColorPanel.setBackgroundColor(pickerView.getColor());
    }

    @Override
    public void onColorChanged(int color) {
        newColorPanel.setBackgroundColor(color);
    }
}
