package com.lanlerio.aqsh;

/**
 * The attribute tables some views of this package read as com.lanlerio.aqsh.R.styleable. The
 * resources themselves are linked under the app's R (com.lanlerio.sekyo.R), declared in
 * res/values/attrs_views.xml; this class hands those arrays and indices on. (The drawable table
 * of this package is the separate class R$drawable.)
 */
public final class R {

    private R() {
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] ChartView = com.lanlerio.sekyo.R.styleable.ChartView;
        public static final int ChartView_chartUnit = com.lanlerio.sekyo.R.styleable.ChartView_chartUnit;
        public static final int ChartView_chartSubtitleTextSize = com.lanlerio.sekyo.R.styleable.ChartView_chartSubtitleTextSize;
        public static final int ChartView_chartTitle = com.lanlerio.sekyo.R.styleable.ChartView_chartTitle;
        public static final int ChartView_chartTitleTextSize = com.lanlerio.sekyo.R.styleable.ChartView_chartTitleTextSize;
        public static final int ChartView_chartAlarmTextSize = com.lanlerio.sekyo.R.styleable.ChartView_chartAlarmTextSize;
        public static final int ChartView_chartLabelTextSize = com.lanlerio.sekyo.R.styleable.ChartView_chartLabelTextSize;

        public static final int[] HelpItemView = com.lanlerio.sekyo.R.styleable.HelpItemView;
        public static final int HelpItemView_helpShowBaseline = com.lanlerio.sekyo.R.styleable.HelpItemView_helpShowBaseline;
        public static final int HelpItemView_helpFlipped = com.lanlerio.sekyo.R.styleable.HelpItemView_helpFlipped;
        public static final int HelpItemView_helpLineArrow = com.lanlerio.sekyo.R.styleable.HelpItemView_helpLineArrow;

        public static final int[] FooterView = com.lanlerio.sekyo.R.styleable.FooterView;
        public static final int FooterView_footerIcon = com.lanlerio.sekyo.R.styleable.FooterView_footerIcon;
        public static final int FooterView_footerIconMaxHeight = com.lanlerio.sekyo.R.styleable.FooterView_footerIconMaxHeight;
        public static final int FooterView_footerIconMaxWidth = com.lanlerio.sekyo.R.styleable.FooterView_footerIconMaxWidth;
        public static final int FooterView_footerLabel = com.lanlerio.sekyo.R.styleable.FooterView_footerLabel;
        public static final int FooterView_footerLabelSize = com.lanlerio.sekyo.R.styleable.FooterView_footerLabelSize;
    }
}
