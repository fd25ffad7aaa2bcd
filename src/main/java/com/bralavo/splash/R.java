package com.bralavo.splash;

public final class R {
    public static final class color {
        public static final int bralavo_splash_app_name_color = 2131034244;
        public static final int bralavo_splash_cta_bg_color = 2131034245;
        public static final int bralavo_splash_cta_name_color = 2131034246;
        public static final int bralavo_splash_local_app_name_color = 2131034247;
        public static final int bralavo_splash_local_app_slogan_color = 2131034248;
        public static final int bralavo_splash_white = 2131034249;
    }

    public static final class drawable {
        public static final int bralavo_splash_adchoice = 2131165346;
    }

    public static final class id {
        public static final int bralavo_loading_view = 2131230894;
        public static final int bralavo_splash_ad_choice = 2131230904;
        public static final int bralavo_splash_ad_view = 2131230905;
        public static final int bralavo_splash_app_banner = 2131230906;
        public static final int bralavo_splash_app_icon = 2131230907;
        public static final int bralavo_splash_app_info_view = 2131230908;
        public static final int bralavo_splash_app_name = 2131230909;
        public static final int bralavo_splash_app_rating = 2131230910;
        public static final int bralavo_splash_bg = 2131230911;
        public static final int bralavo_splash_download = 2131230912;
        public static final int bralavo_splash_icon_close = 2131230913;
        public static final int bralavo_splash_local_appname = 2131230914;
        public static final int bralavo_splash_local_icon = 2131230915;
        public static final int bralavo_splash_local_slogan = 2131230916;
    }

    public static final class layout {
        public static final int bralavo_splash_layout = 2131361836;
        public static final int bralavo_splash_layout_land = 2131361837;
    }

    public static final class string {
        public static final int bralavo_splash_btn_download_text = 2131492963;
    }
}
