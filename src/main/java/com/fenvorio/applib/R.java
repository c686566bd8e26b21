package com.fenvorio.applib;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int bg_form_icon_input = 2131230908;
        public static final int ic_add = 2131231033;
        public static final int ic_arrow_forward = 2131231035;
        public static final int ic_bi_home = 2131231042;
        public static final int ic_checkbox_yes = 2131231059;
        public static final int ic_close = 2131231061;
        public static final int ic_date_picker_arrow = 2131231064;
        public static final int ic_date_picker_double_arrow = 2131231065;
        public static final int ic_direct_right = 2131231067;
        public static final int ic_done = 2131231068;
        public static final int ic_edit = 2131231071;
        public static final int ic_fb_customer_service = 2131231076;
        public static final int ic_fb_feedback = 2131231077;
        public static final int ic_fb_publish = 2131231078;
        public static final int ic_fb_purchase = 2131231079;
        public static final int ic_fb_share = 2131231080;
        public static final int ic_gi_client_management = 2131231094;
        public static final int ic_gi_client_sample = 2131231095;
        public static final int ic_gi_inquiry_price = 2131231103;
        public static final int ic_gi_quotation = 2131231122;
        public static final int ic_gi_receipt = 2131231123;
        public static final int ic_gi_ship = 2131231126;
        public static final int ic_list_mode_box = 2131231184;
        public static final int ic_list_mode_list = 2131231185;
        public static final int ic_refresh = 2131231210;
        public static final int ic_video = 2131231225;
        public static final int loading = 2131231231;
        public static final int sliding_block_bg10 = 2131231269;
        public static final int sliding_fixed_1 = 2131231270;
        public static final int sliding_slide_1 = 2131231271;
        public static final int view_play = 2131231327;
        public static final int img_banner1 = 2131231488;

        private drawable() {}
    }
}
