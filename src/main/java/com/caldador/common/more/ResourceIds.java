/*
 * Holds Android resource ids as static final int constants, grouped by resource kind into nested
 * static classes, with no state or behaviour. Being compile-time constants, the values are copied
 * into each class that reads them when that class is compiled, so a changed value only reaches
 * callers that are recompiled.
 */
package com.caldador.common.more;

/**
 * Constant resource ids. The same values are repeated in com.caldador.common.sa.R, StampResources
 * and TextResources (size_unit is 2131099701 in each). A changed id has to be changed in every
 * copy, or lookups here will point at a different resource than the others.
 */
public final class ResourceIds {

    public final static class Dimens {
        public final static int size_unit = 2131099701;
    }

    public final static class Layouts {
        public final static int moregame = 2130903083;
        public final static int gameitem = 2130903078;
    }

    /**
     * Alongside stub and the four drawables shared with the sa package's R class, this copy adds
     * ratingbar, star_on and star_off, which that R class does not have.
     */
    public final static class Drawables {
        public final static int stub = 2130837743;

        public final static int cmn_button_bg = 2130837660;
        public final static int playicon = 2130837727;
        public final static int thumb = 2130837745;
        public final static int custom_seekbar_progress = 2130837663;
        public final static int ratingbar = 2130837729;
        public final static int star_on = 2130837742;
        public final static int star_off = 2130837741;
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
     * View ids for finding widgets in an inflated layout; none of these names or values appear in
     * the other resource holders.
     */
    public final static class Ids {
        public final static int gameList = 2131493075;
        public final static int txtTitle = 2131493073;
        public final static int back = 2131493074;
        public final static int imgGameLogo = 2131493046;
        public final static int txtGameName = 2131493047;
        public final static int txtGameDesc = 2131493049;
        public final static int AppRating = 2131493048;
    }

    /**
     * title and button_back exist only in this copy; the other four strings match the shared set.
     */
    public final static class Strings {
        public final static int app_name = 2131361794;
        public final static int title = 2131361807;
        public final static int details_ok = 2131361796;
        public final static int button_back = 2131361795;
        public final static int pirated_msg = 2131361798;
        public final static int update_msg = 2131361808;
    }
}
