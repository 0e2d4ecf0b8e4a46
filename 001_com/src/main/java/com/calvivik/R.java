package com.calvivik;

public final class R {
    public static final class anim {
        public static final int default_dialog_in = 2130968581;
        public static final int default_dialog_out = 2130968582;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296285;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837943;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492864;
        public static final int AppTheme = 2131492865;
        public static final int BlurDialogFragment_Default_Animation = 2131492867;
    }
}
