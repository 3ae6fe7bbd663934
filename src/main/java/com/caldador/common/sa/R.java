package com.caldador.common.sa;

public final class R {

    public final static class dimen {
        public final static int size_unit = 2131099701;
    }

    public final static class drawable {
        public final static int stub = 2130837743;

        public final static int cmn_button_bg = 2130837660;
        public final static int playicon = 2130837727;
        public final static int thumb = 2130837745;
        public final static int custom_seekbar_progress = 2130837663;
    }

    public final static class color {
        public final static int btn_image_normal = 2131427338;
        public final static int btn_image_pressed = 2131427339;
        public final static int btn_image_selected = 2131427340;

        public final static int progress_start = 2131427352;
        public final static int progress_end = 2131427351;
    }

    public final static class anim {
        public final static int fade_in = 2130968577;
        public final static int fade_out = 2130968578;
    }

    public final static class string {
        public final static int app_name = 2131361794;
        public final static int details_ok = 2131361796;
        public final static int pirated_msg = 2131361798;
        public final static int update_msg = 2131361808;
    }
}
