package com.drasania.hijrical;

public final class R {
    public static final class drawable {
        public static final int blue_border_blue_bg = 2131230812;
        public static final int calendar_next_arrow = 2131230822;
        public static final int calendar_prev_arrow = 2131230823;
        public static final int cell_bg = 2131230824;
        public static final int disable_cell = 2131230879;
        public static final int ic_launcher = 2131230883;
        public static final int left_arrow = 2131230895;
        public static final int red_border = 2131230930;
        public static final int red_border_gray_bg = 2131230931;
        public static final int right_arrow = 2131230932;
    }

    public static final class layout {
        public static final int calendar_view = 2131427386;
        public static final int date_cell = 2131427396;
        public static final int date_grid_fragment = 2131427397;
        public static final int item_row_week = 2131427414;
    }

    public static final class id {
        public static final int calendar_gridview = 2131296312;
        public static final int calendar_left_arrow = 2131296313;
        public static final int calendar_month_year_textview = 2131296314;
        public static final int calendar_right_arrow = 2131296315;
        public static final int calendar_title_view = 2131296316;
        public static final int calendar_tv = 2131296317;
        public static final int cell_layout = 2131296341;
        public static final int hijri_month_year_textview = 2131296403;
        public static final int months_infinite_pager = 2131296553;
        public static final int tv1 = 2131296738;
        public static final int tvWeeks = 2131296931;
        public static final int weekday_gridview = 2131296942;
    }

    public static final class color {
        public static final int caldroid_black = 2131099692;
        public static final int caldroid_danee = 2131099693;
        public static final int caldroid_darker_gray = 2131099694;
        public static final int caldroid_disable_cell = 2131099695;
        public static final int caldroid_gray = 2131099696;
        public static final int caldroid_green = 2131099697;
        public static final int caldroid_holo_blue_dark = 2131099698;
        public static final int caldroid_holo_blue_light = 2131099699;
        public static final int caldroid_lighter_gray = 2131099700;
        public static final int caldroid_sky_blue = 2131099701;
        public static final int caldroid_transparent = 2131099702;
        public static final int caldroid_white = 2131099703;
        public static final int caldroid_whitish = 2131099704;
    }

    public static final class string {
        public static final int app_name = 2131689576;
    }

    public static final class style {
        public static final int AppBaseThemes = 2131755015;
        public static final int AppTheme = 2131755016;
    }
}
