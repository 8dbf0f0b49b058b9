package com.githang.viewpagerindicator;

public final class R {
    public static final class attr {
        /**
         * 用于导航栏的VIEW布局文件
         */
        public static final int tabView=0x7f010034;
        /**
         * 用于导航栏图标的高度
         */
        public static final int iconHeight=0x7f010004;
        /**
         * 用于导航栏图标的宽度
         */
        public static final int iconWidth=0x7f010005;
    }
    public static final class color {
        public static final int tab_text_normal=0x7f0b0054;
        public static final int tab_text_selected=0x7f0b0055;
        public static final int tab_text_selector=0x7f0b0077;
    }
    public static final class style {
        public static final int TabView=0x7f0900d3;
        public static final int Theme_IndicatorDefault=0x7f090117;
    }
    public static final class styleable {
        public static final int TabView_iconHeight=0;
        public static final int TabView_iconWidth=1;
        public static final int[] TabView = {
            0x7f010004, 0x7f010005
        };
    }
}
