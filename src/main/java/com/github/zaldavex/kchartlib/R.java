package com.github.zaldavex.kchartlib;

public final class R {
    public static final class attr {
        public static final int kc_background_color = 2130903341;
        public static final int kc_candle_line_width = 2130903342;
        public static final int kc_candle_solid = 2130903343;
        public static final int kc_candle_width = 2130903344;
        public static final int kc_d_color = 2130903345;
        public static final int kc_dea_color = 2130903346;
        public static final int kc_dif_color = 2130903347;
        public static final int kc_dn_color = 2130903348;
        public static final int kc_grid_line_color = 2130903349;
        public static final int kc_grid_line_width = 2130903350;
        public static final int kc_j_color = 2130903351;
        public static final int kc_k_color = 2130903352;
        public static final int kc_line_width = 2130903353;
        public static final int kc_ma10_color = 2130903354;
        public static final int kc_ma20_color = 2130903355;
        public static final int kc_ma5_color = 2130903356;
        public static final int kc_macd_color = 2130903357;
        public static final int kc_macd_width = 2130903358;
        public static final int kc_mb_color = 2130903359;
        public static final int kc_point_width = 2130903360;
        public static final int kc_ris3_color = 2130903361;
        public static final int kc_rsi1_color = 2130903362;
        public static final int kc_rsi2_color = 2130903363;
        public static final int kc_selected_line_color = 2130903364;
        public static final int kc_selected_line_width = 2130903365;
        public static final int kc_selector_background_color = 2130903366;
        public static final int kc_selector_text_size = 2130903367;
        public static final int kc_tab_background_color = 2130903368;
        public static final int kc_tab_indicator_color = 2130903369;
        public static final int kc_tab_text_color = 2130903370;
        public static final int kc_text_color = 2130903371;
        public static final int kc_text_size = 2130903372;
        public static final int kc_up_color = 2130903373;
    }

    public static final class color {
        public static final int chart_background = 2131034162;
        public static final int chart_green = 2131034163;
        public static final int chart_grid_line = 2131034165;
        public static final int chart_ma10 = 2131034167;
        public static final int chart_ma20 = 2131034168;
        public static final int chart_ma5 = 2131034169;
        public static final int chart_red = 2131034171;
        public static final int chart_selector = 2131034172;
        public static final int chart_tab_background = 2131034173;
        public static final int chart_tab_indicator = 2131034174;
        public static final int chart_text = 2131034175;
        public static final int chart_white = 2131034176;
        public static final int colorAccent = 2131034177;
        public static final int colorPrimary = 2131034178;
        public static final int colorPrimaryDark = 2131034179;
        public static final int tab_text_color_selector = 2131034279;
    }

    public static final class dimen {
        public static final int chart_bottom_padding = 2131099731;
        public static final int chart_candle_line_width = 2131099732;
        public static final int chart_candle_width = 2131099733;
        public static final int chart_grid_line_width = 2131099734;
        public static final int chart_line_width = 2131099735;
        public static final int chart_point_width = 2131099736;
        public static final int chart_selector_text_size = 2131099737;
        public static final int chart_text_size = 2131099738;
        public static final int chart_top_padding = 2131099739;
    }

    public static final class id {
        public static final int indicator = 2131230936;
        public static final int ll_container = 2131231012;
        public static final int tab_text = 2131231214;
        public static final int tv_fullScreen = 2131231292;
    }

    public static final class layout {
        public static final int item_tab = 2131361918;
        public static final int layout_tab = 2131361923;
    }

    public static final class string {
        public static final int app_name = 2131558430;
    }

    public static final class styleable {
        public static final int KChartView_kc_background_color = 0;
        public static final int KChartView_kc_candle_line_width = 1;
        public static final int KChartView_kc_candle_solid = 2;
        public static final int KChartView_kc_candle_width = 3;
        public static final int KChartView_kc_d_color = 4;
        public static final int KChartView_kc_dea_color = 5;
        public static final int KChartView_kc_dif_color = 6;
        public static final int KChartView_kc_dn_color = 7;
        public static final int KChartView_kc_grid_line_color = 8;
        public static final int KChartView_kc_grid_line_width = 9;
        public static final int KChartView_kc_j_color = 10;
        public static final int KChartView_kc_k_color = 11;
        public static final int KChartView_kc_line_width = 12;
        public static final int KChartView_kc_ma10_color = 13;
        public static final int KChartView_kc_ma20_color = 14;
        public static final int KChartView_kc_ma5_color = 15;
        public static final int KChartView_kc_macd_color = 16;
        public static final int KChartView_kc_macd_width = 17;
        public static final int KChartView_kc_mb_color = 18;
        public static final int KChartView_kc_point_width = 19;
        public static final int KChartView_kc_ris3_color = 20;
        public static final int KChartView_kc_rsi1_color = 21;
        public static final int KChartView_kc_rsi2_color = 22;
        public static final int KChartView_kc_selected_line_color = 23;
        public static final int KChartView_kc_selected_line_width = 24;
        public static final int KChartView_kc_selector_background_color = 25;
        public static final int KChartView_kc_selector_text_size = 26;
        public static final int KChartView_kc_tab_background_color = 27;
        public static final int KChartView_kc_tab_indicator_color = 28;
        public static final int KChartView_kc_tab_text_color = 29;
        public static final int KChartView_kc_text_color = 30;
        public static final int KChartView_kc_text_size = 31;
        public static final int KChartView_kc_up_color = 32;
        public static final int[] KChartView;

        static {
            int[] iArr = new int[33];
            iArr[0] = R.attr.kc_background_color;
            iArr[1] = R.attr.kc_candle_line_width;
            iArr[2] = R.attr.kc_candle_solid;
            iArr[3] = R.attr.kc_candle_width;
            iArr[4] = R.attr.kc_d_color;
            iArr[5] = R.attr.kc_dea_color;
            iArr[6] = R.attr.kc_dif_color;
            iArr[7] = R.attr.kc_dn_color;
            iArr[8] = R.attr.kc_grid_line_color;
            iArr[9] = R.attr.kc_grid_line_width;
            iArr[10] = R.attr.kc_j_color;
            iArr[11] = R.attr.kc_k_color;
            iArr[12] = R.attr.kc_line_width;
            iArr[13] = R.attr.kc_ma10_color;
            iArr[14] = R.attr.kc_ma20_color;
            iArr[15] = R.attr.kc_ma5_color;
            iArr[16] = R.attr.kc_macd_color;
            iArr[17] = R.attr.kc_macd_width;
            iArr[18] = R.attr.kc_mb_color;
            iArr[19] = R.attr.kc_point_width;
            iArr[20] = R.attr.kc_ris3_color;
            iArr[21] = R.attr.kc_rsi1_color;
            iArr[22] = R.attr.kc_rsi2_color;
            iArr[23] = R.attr.kc_selected_line_color;
            iArr[24] = R.attr.kc_selected_line_width;
            iArr[25] = R.attr.kc_selector_background_color;
            iArr[26] = R.attr.kc_selector_text_size;
            iArr[27] = R.attr.kc_tab_background_color;
            iArr[28] = R.attr.kc_tab_indicator_color;
            iArr[29] = R.attr.kc_tab_text_color;
            iArr[30] = R.attr.kc_text_color;
            iArr[31] = R.attr.kc_text_size;
            iArr[32] = R.attr.kc_up_color;
            KChartView = iArr;
        }
    }
}
