package com.raldeto.xindong;

/**
 * 自动生成类，请勿编辑
 */
public final class R {

    public static final class color {
        public static final int colorAccent = 0x7f060031;
        public static final int colorPrimary = 0x7f060032;
        public static final int colorPrimaryDark = 0x7f060033;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f07009f;
        public static final int activity_vertical_margin = 0x7f0700a0;
        public static final int ss_padding_large = 0x7f0700a1;
        public static final int ss_padding_medium = 0x7f0700a2;
        public static final int ss_padding_small = 0x7f0700a3;
    }

    public static final class drawable {
        public static final int ic_action_search = 0x7f0800bd;
        public static final int ic_launcher = 0x7f0800be;
    }

    public static final class id {
        public static final int ss_menu_settings = 0x7f09012e;
    }

    public static final class layout {
        public static final int activity_main = 0x7f0c003d;
        public static final int activity_splash = 0x7f0c004c;
    }

    public static final class menu {
        public static final int activity_splash = 0x7f110000;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0d0001;
    }

    public static final class string {
        public static final int app_name = 0x7f0f001c;
        public static final int ss_app_name = 0x7f0f0060;
        public static final int ss_menu_settings = 0x7f0f0061;
        public static final int title_activity_splash = 0x7f0f0062;
    }

    public static final class style {
        public static final int AppTheme = 0x7f100189;
        public static final int UnityThemeSelector = 0x7f10018b;
    }
}
