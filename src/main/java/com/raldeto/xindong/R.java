package com.raldeto.xindong;

/**
 * 自动生成类，请勿编辑
 */
public final class R {

    public static final class color {
        public static final int colorAccent = 0x7f04002e;
        public static final int colorPrimary = 0x7f04002f;
        public static final int colorPrimaryDark = 0x7f040030;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f05009f;
        public static final int activity_vertical_margin = 0x7f0500a0;
        public static final int ss_padding_large = 0x7f05009c;
        public static final int ss_padding_medium = 0x7f05009d;
        public static final int ss_padding_small = 0x7f05009e;
    }

    public static final class drawable {
        public static final int ic_action_search = 0x7f0600a8;
        public static final int ic_launcher = 0x7f0600a9;
    }

    public static final class id {
        public static final int ss_menu_settings = 0x7f070106;
    }

    public static final class layout {
        public static final int activity_main = 0x7f0a0040;
        public static final int activity_splash = 0x7f0a0041;
    }

    public static final class menu {
        public static final int activity_splash = 0x7f0e0000;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0b0000;
    }

    public static final class string {
        public static final int app_name = 0x7f0c001b;
        public static final int ss_app_name = 0x7f0c0055;
        public static final int ss_menu_settings = 0x7f0c0056;
        public static final int title_activity_splash = 0x7f0c0057;
    }

    public static final class style {
        public static final int AppTheme = 0x7f0d0005;
        public static final int UnityThemeSelector = 0x7f0d002a;
    }
}
