/*
 * Holds the resource ids used by text-related code, grouped by kind into nested classes of int
 * constants. The shared entries (size_unit, stub and the button, progress, animation and string
 * ids) match the values in the other resource holders; the dimensions, layouts and view ids are
 * found only here.
 */
package com.caldador.common.text;

public final class TextResources {

    /**
     * Two text-size dimensions on top of the shared size_unit.
     */
    public final static class Dimens {
        public final static int button_text_size = 2131099658;
        public final static int font_size_unit = 2131099698;

        public final static int size_unit = 2131099701;
    }

    public final static class Layouts {
        public final static int text_edit = 2130903096;
        public final static int dialog_color_picker = 2130903071;
        public final static int font_item = 2130903076;
    }

    public final static class Drawables {
        public final static int stub = 2130837743;

        public final static int cmn_button_bg = 2130837660;
        public final static int playicon = 2130837727;
        public final static int thumb = 2130837745;
        public final static int custom_seekbar_progress = 2130837663;
    }

    public final static class Colors {
        public final static int btn_image_normal = 2131427338;
        public final static int btn_image_pressed = 2131427339;
        public final static int btn_image_selected = 2131427340;

        public final static int progress_start = 2131427352;
        public final static int progress_end = 2131427351;
    }

    public final static class Animations {
        public final static int fade_in = 2130968577;
        public final static int fade_out = 2130968578;
    }

    /**
     * Row1 to Row4 are not declared in numeric order and their values are not evenly spaced, so
     * neither their position here nor arithmetic on one of them yields another row's id.
     */
    public final static class Ids {
        public final static int Text = 2131493102;
        public final static int BtnOK = 2131493038;
        public final static int BtnCancel = 2131493039;
        public final static int ImgTextColor = 2131493103;
        public final static int ImgStrokeColor = 2131492954;
        public final static int Row1 = 2131492950;
        public final static int Row3 = 2131492955;
        public final static int Row2 = 2131492952;
        public final static int FontList = 2131493032;
        public final static int new_color_panel = 2131493023;
        public final static int old_color_panel = 2131493022;
        public final static int Row4 = 2131492993;
        public final static int Preview = 2131493077;
        public final static int text1 = 2131493044;
        public final static int color_picker_view = 2131493021;
    }

    /**
     * The same four string ids as the sa package's R class and the other holders.
     */
    public final static class Strings {
        public final static int app_name = 2131361794;
        public final static int details_ok = 2131361796;
        public final static int pirated_msg = 2131361798;
        public final static int update_msg = 2131361808;
    }
}
