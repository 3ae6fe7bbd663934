/*
 * Holds the resource ids used by stamp-related code: dimensions, a raw resource, layouts,
 * drawables, colors, animations, view ids, strings, attribute ids and two styleable arrays with
 * their index constants. The shared entries (size_unit, stub, the button and progress ids, the
 * fade animations and the four strings) carry the same values as the other resource holders.
 * Styleables ties the arrays to Attrs: each array lists attribute ids from Attrs, and each index
 * constant is a position in one of those arrays, used to read a TypedArray obtained with that
 * array.
 */
package com.caldador.common.stamps;

public final class StampResources {

    /**
     * Thumbnail size ids in width and height pairs, one pair for colour thumbnails and one for
     * stamp thumbnails, plus the shared size_unit.
     */
    public final static class Dimens {
        public final static int color_thumb_width = 2131099660;
        public final static int color_thumb_height = 2131099659;
        public final static int stamp_thumb_width = 2131099672;
        public final static int stamp_thumb_height = 2131099671;

        public final static int size_unit = 2131099701;
    }

    public final static class Raw {
        public final static int stamps = 2131034112;
    }

    public final static class Layouts {
        public final static int stamp_panel = 2130903093;
        public final static int stamp_thumb = 2130903094;
        public final static int spinner_item = 2130903092;
    }

    /**
     * Beyond the shared ids, this adds a normal and selected background pair, a thumbnail
     * background, eleven colour-named drawables, a spinner drawable and down.
     */
    public final static class Drawables {
        public final static int stub = 2130837743;

        public final static int color_bg_normal = 2130837661;
        public final static int color_bg_selected = 2130837662;

        public final static int cmn_button_bg = 2130837660;
        public final static int playicon = 2130837727;
        public final static int thumb = 2130837745;
        public final static int thumb_bg = 2130837746;
        public final static int custom_seekbar_progress = 2130837663;

        public final static int white_yellow = 2130837759;
        public final static int orange = 2130837698;
        public final static int yellow = 2130837760;
        public final static int green = 2130837689;
        public final static int light_green = 2130837693;
        public final static int blue = 2130837634;
        public final static int white_blue = 2130837758;
        public final static int brown = 2130837635;
        public final static int red = 2130837731;
        public final static int grays = 2130837688;
        public final static int black = 2130837633;

        public final static int spinner_black_76 = 2130837740;

        public final static int down = 2130837664;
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
     * Mixes view ids from the stamp layouts with ids named after gravity, scroll and stretch
     * keywords. Ids.columnWidth and Attrs.columnWidth are different constants with different
     * values, so always qualify the nested class when referring to either.
     */
    public final static class Ids {
        public final static int ColorPanel = 2131493096;
        public final static int StampGridview = 2131493097;
        public final static int ImgPattern = 2131493043;
        public final static int CollectionSpinner = 2131493093;
        public final static int BtnCloseStamp = 2131493094;
        public final static int cust_view = 2131493091;
        public final static int CollectionPanel = 2131493092;
        public final static int ColorPanelScroll = 2131493095;

        public final static int none = 2131492892;

        public final static int alwaysScroll = 2131492895;
        public final static int disabled = 2131492896;
        public final static int horizontal = 2131492897;
        public final static int vertical = 2131492898;

        public final static int bottom = 2131492870;
        public final static int center = 2131492871;
        public final static int center_horizontal = 2131492872;
        public final static int center_vertical = 2131492873;
        public final static int clip_horizontal = 2131492874;
        public final static int clip_vertical = 2131492875;
        public final static int fill = 2131492876;
        public final static int fill_horizontal = 2131492877;
        public final static int fill_vertical = 2131492878;
        public final static int left = 2131492879;
        public final static int right = 2131492880;
        public final static int top = 2131492881;

        public final static int normal = 2131492883;
        public final static int auto_fit = 2131492902;
        public final static int columnWidth = 2131492899;
        public final static int spacingWidth = 2131492900;
        public final static int spacingWidthUniform = 2131492901;
    }

    public final static class Strings {
        public final static int app_name = 2131361794;
        public final static int details_ok = 2131361796;
        public final static int pirated_msg = 2131361798;
        public final static int update_msg = 2131361808;
    }

    /**
     * Attribute ids that the Styleables arrays are built from. Declaration order here differs from
     * id order (scrollingCache is declared after scrollDirectionLandscape though its id is lower),
     * so a position in this class says nothing about an array index. gridViewStyle is the only
     * entry that is in neither styleable array.
     */
    public final static class Attrs {
        public final static int listSelector = 2130772089;
        public final static int drawSelectorOnTop = 2130772090;
        public final static int stackFromBottom = 2130772091;
        public final static int transcriptMode = 2130772093;
        public final static int cacheColorHint = 2130772094;
        public final static int scrollDirectionLandscape = 2130772097;
        public final static int scrollingCache = 2130772092;
        public final static int smoothScrollbar = 2130772095;
        public final static int scrollDirectionPortrait = 2130772096;

        public final static int horizontalSpacing = 2130772098;
        public final static int verticalSpacing = 2130772099;
        public final static int stretchMode = 2130772100;
        public final static int rowHeight = 2130772102;
        public final static int columnWidth = 2130772101;
        public final static int numColumns = 2130772103;
        public final static int numRows = 2130772104;

        public final static int gravity = 2130771972;
        public final static int gridViewStyle = 2130771973;
    }

    public final static class Styleables {
        /**
         * Attribute ids in ascending order; each TwoWayAbsListView_ constant below is one entry's
         * position, which is also its index in a TypedArray obtained with this array. Adding an
         * attribute means inserting it in ascending order and renumbering every index constant
         * after it.
         */
        public final static int[] TwoWayAbsListView = {2130772089, 2130772090, 2130772091, 2130772092, 2130772093,
                2130772094, 2130772095, 2130772096, 2130772097};
        public final static int TwoWayAbsListView_listSelector = 0;
        public final static int TwoWayAbsListView_drawSelectorOnTop = 1;
        public final static int TwoWayAbsListView_stackFromBottom = 2;
        /**
         * Index 3, since the scrollingCache id 2130772092 is the fourth entry of the array, even
         * though Attrs declares it seventh.
         */
        public final static int TwoWayAbsListView_scrollingCache = 3;
        public final static int TwoWayAbsListView_transcriptMode = 4;
        public final static int TwoWayAbsListView_cacheColorHint = 5;
        public final static int TwoWayAbsListView_smoothScrollbar = 6;
        public final static int TwoWayAbsListView_scrollDirectionPortrait = 7;
        public final static int TwoWayAbsListView_scrollDirectionLandscape = 8;
        /**
         * Same scheme for the grid: the gravity id is the lowest and sits at index 0, followed by
         * the spacing, stretch, size and count attributes.
         */
        public final static int[] TwoWayGridView = {2130771972, 2130772098, 2130772099, 2130772100, 2130772101,
                2130772102, 2130772103, 2130772104};
        /**
         * These index constants are declared out of numeric order, yet each matches its array
         * position. For example numColumns is 6 because TwoWayGridView[6] is 2130772103, the value
         * of Attrs.numColumns.
         */
        public final static int TwoWayGridView_stretchMode = 3;
        public final static int TwoWayGridView_verticalSpacing = 2;
        public final static int TwoWayGridView_horizontalSpacing = 1;
        public final static int TwoWayGridView_rowHeight = 5;
        public final static int TwoWayGridView_columnWidth = 4;
        public final static int TwoWayGridView_numColumns = 6;
        public final static int TwoWayGridView_numRows = 7;
        public final static int TwoWayGridView_gravity = 0;
    }
}
