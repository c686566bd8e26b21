package com.fenvorio.appsbf;

public final class R {
  private R() {}

  public static final class color {
    public static final int black = 0x7f060021;

    public static final int bottom_bar_blue = 0x7f060022;

    public static final int bottom_bar_gray = 0x7f060023;

    public static final int gists_add_button = 0x7f0600b4;

    public static final int gists_add_button_border = 0x7f0600b5;

    public static final int gists_item_title = 0x7f0600b6;

    public static final int gists_title_black = 0x7f0600b7;

    public static final int gists_title_blue = 0x7f0600b8;

    public static final int gists_title_gray = 0x7f0600b9;

    public static final int graph_button_blue = 0x7f0600ba;

    public static final int graph_button_gray = 0x7f0600bb;

    public static final int graph_button_line_gray = 0x7f0600bc;

    public static final int graph_button_text_blue = 0x7f0600bd;

    public static final int graph_button_text_gray = 0x7f0600be;

    public static final int graph_label_text = 0x7f0600bf;

    public static final int graph_line_black = 0x7f0600c0;

    public static final int graph_line_visit_factory = 0x7f0600c1;

    public static final int graph_line_visit_platform = 0x7f0600c2;

    public static final int graph_text_gray = 0x7f0600c3;

    public static final int gray = 0x7f0600c4;

    public static final int home_bg = 0x7f0600c7;

    public static final int home_business_management_button = 0x7f0600c8;

    public static final int home_button_shadow = 0x7f0600c9;

    public static final int home_carousel_dot = 0x7f0600ca;

    public static final int home_data_bar_button_bg = 0x7f0600cb;

    public static final int home_data_bar_text_small_blue = 0x7f0600cc;

    public static final int home_floating_button = 0x7f0600cd;

    public static final int home_title = 0x7f0600ce;

    public static final int home_title_more = 0x7f0600cf;

    public static final int home_top_bg = 0x7f0600d0;

    public static final int home_tutorial_label = 0x7f0600d1;

    public static final int industry_top_bar_title_major = 0x7f0600d2;

    public static final int industry_top_bar_title_miner = 0x7f0600d3;

    public static final int popup_mask = 0x7f06012d;

    public static final int purple_200 = 0x7f060137;

    public static final int purple_500 = 0x7f060138;

    public static final int purple_700 = 0x7f060139;

    public static final int report_box_text_gray = 0x7f06013c;

    public static final int report_date_range_picker_arrow = 0x7f06013d;

    public static final int report_date_range_picker_current = 0x7f06013e;

    public static final int report_date_range_picker_in_month = 0x7f06013f;

    public static final int report_date_range_picker_mode = 0x7f060140;

    public static final int report_date_range_picker_mode_selected = 0x7f060141;

    public static final int report_date_range_picker_out_month = 0x7f060142;

    public static final int report_date_range_picker_range_title = 0x7f060143;

    public static final int report_date_range_picker_week_bar = 0x7f060144;

    public static final int report_title_head = 0x7f060145;

    public static final int report_title_more = 0x7f060146;

    public static final int report_title_more_arrow = 0x7f060147;

    public static final int teal_200 = 0x7f060154;

    public static final int teal_700 = 0x7f060155;

    public static final int top_bar_back_gray = 0x7f06015a;

    public static final int top_bar_factory_add_button_bg = 0x7f06015b;

    public static final int top_bar_factory_blue = 0x7f06015c;

    public static final int top_bar_factory_gray = 0x7f06015d;

    public static final int top_bar_factory_gray_2 = 0x7f06015e;

    public static final int top_bar_factory_line_gray = 0x7f06015f;

    public static final int top_bar_factory_name_black = 0x7f060160;

    public static final int top_bar_title_gray = 0x7f060161;

    public static final int transparent = 0x7f060162;

    public static final int white = 0x7f060170;

    private color() {}
  }

  public static final class drawable {
    public static final int annual_close = 0x7f0800ac;

    public static final int bg_bootstrap = 0x7f0800bb;

    public static final int bg_form_icon_input = 0x7f0800bc;

    public static final int bg_home = 0x7f0800bd;

    public static final int bg_home_bottom = 0x7f0800be;

    public static final int bg_home_databar = 0x7f0800bf;

    public static final int bg_home_title = 0x7f0800c0;

    public static final int bg_home_top = 0x7f0800c1;

    public static final int bg_home_topbar = 0x7f0800c2;

    public static final int bg_home_topstatus = 0x7f0800c3;

    public static final int bg_industry = 0x7f0800c4;

    public static final int bg_report_2024_dialog = 0x7f0800c5;

    public static final int ic_add = 0x7f080139;

    public static final int ic_badge_1 = 0x7f08013c;

    public static final int ic_badge_2 = 0x7f08013d;

    public static final int ic_badge_3 = 0x7f08013e;

    public static final int ic_badge_4 = 0x7f08013f;

    public static final int ic_bi_all = 0x7f080140;

    public static final int ic_bi_all_i = 0x7f080141;

    public static final int ic_bi_home = 0x7f080142;

    public static final int ic_bi_home_i = 0x7f080143;

    public static final int ic_bi_industry = 0x7f080144;

    public static final int ic_bi_industry_i = 0x7f080145;

    public static final int ic_bi_report = 0x7f080146;

    public static final int ic_bi_report_i = 0x7f080147;

    public static final int ic_bi_spread = 0x7f080148;

    public static final int ic_bi_spread_i = 0x7f080149;

    public static final int ic_bootstrap_text = 0x7f08014a;

    public static final int ic_chat = 0x7f080151;

    public static final int ic_chat_i = 0x7f080152;

    public static final int ic_checkbox_yes = 0x7f080153;

    public static final int ic_close = 0x7f080155;

    public static final int ic_comment_2 = 0x7f080156;

    public static final int ic_comment_3 = 0x7f080157;

    public static final int ic_date_picker_arrow = 0x7f080158;

    public static final int ic_date_picker_double_arrow = 0x7f080159;

    public static final int ic_direct_bottom = 0x7f08015a;

    public static final int ic_direct_right = 0x7f08015b;

    public static final int ic_done = 0x7f08015c;

    public static final int ic_double_arrow = 0x7f08015d;

    public static final int ic_double_down = 0x7f08015e;

    public static final int ic_edit = 0x7f08015f;

    public static final int ic_error = 0x7f080160;

    public static final int ic_exhibited = 0x7f080161;

    public static final int ic_exhibited_new = 0x7f080162;

    public static final int ic_eye = 0x7f080163;

    public static final int ic_filter = 0x7f080169;

    public static final int ic_flag = 0x7f08016a;

    public static final int ic_floating_ball_feedback = 0x7f08016b;

    public static final int ic_gi_3d_drawing = 0x7f08016c;

    public static final int ic_gi_account_freeze = 0x7f08016d;

    public static final int ic_gi_ai_image = 0x7f08016e;

    public static final int ic_gi_applet_advert = 0x7f08016f;

    public static final int ic_gi_apply_magazine = 0x7f080170;

    public static final int ic_gi_bank_business = 0x7f080171;

    public static final int ic_gi_bind_factory = 0x7f080172;

    public static final int ic_gi_brand_management = 0x7f080173;

    public static final int ic_gi_carousel = 0x7f080174;

    public static final int ic_gi_certs_management = 0x7f080175;

    public static final int ic_gi_client_management = 0x7f080176;

    public static final int ic_gi_client_sample = 0x7f080177;

    public static final int ic_gi_data_source = 0x7f080178;

    public static final int ic_gi_disclaimer = 0x7f080179;

    public static final int ic_gi_employee_management = 0x7f08017a;

    public static final int ic_gi_event_registration = 0x7f08017b;

    public static final int ic_gi_factory_data = 0x7f08017c;

    public static final int ic_gi_factory_website = 0x7f08017d;

    public static final int ic_gi_industry = 0x7f08017e;

    public static final int ic_gi_inquiry_price = 0x7f08017f;

    public static final int ic_gi_ip_management = 0x7f080180;

    public static final int ic_gi_ip_resource = 0x7f080181;

    public static final int ic_gi_jicai = 0x7f080182;

    public static final int ic_gi_logistics_enterprises = 0x7f080183;

    public static final int ic_gi_more = 0x7f080184;

    public static final int ic_gi_my_toy = 0x7f080185;

    public static final int ic_gi_newtoy_release = 0x7f080186;

    public static final int ic_gi_notification_management = 0x7f080187;

    public static final int ic_gi_operation_log = 0x7f080188;

    public static final int ic_gi_part = 0x7f080189;

    public static final int ic_gi_part_book = 0x7f08018a;

    public static final int ic_gi_part_purchase = 0x7f08018b;

    public static final int ic_gi_part_star = 0x7f08018c;

    public static final int ic_gi_pass = 0x7f08018d;

    public static final int ic_gi_points_mall = 0x7f08018e;

    public static final int ic_gi_popularizes = 0x7f08018f;

    public static final int ic_gi_price_confirm = 0x7f080190;

    public static final int ic_gi_privacy = 0x7f080191;

    public static final int ic_gi_quotation = 0x7f080192;

    public static final int ic_gi_receipt = 0x7f080193;

    public static final int ic_gi_register_factory = 0x7f080194;

    public static final int ic_gi_sample_car = 0x7f080195;

    public static final int ic_gi_ship = 0x7f080196;

    public static final int ic_gi_shop_preview = 0x7f080197;

    public static final int ic_gi_showroom_appointment = 0x7f080198;

    public static final int ic_gi_showroom_picture = 0x7f080199;

    public static final int ic_gi_showroom_queue = 0x7f08019a;

    public static final int ic_gi_special_price_purchase_order = 0x7f08019b;

    public static final int ic_gi_special_price_toy = 0x7f08019c;

    public static final int ic_gi_spot_management = 0x7f08019d;

    public static final int ic_gi_supplement = 0x7f08019e;

    public static final int ic_gi_toy_category = 0x7f08019f;

    public static final int ic_gi_toy_sort = 0x7f0801a0;

    public static final int ic_gi_toy_spread = 0x7f0801a1;

    public static final int ic_gi_video_hot_push = 0x7f0801a2;

    public static final int ic_gi_video_management = 0x7f0801a3;

    public static final int ic_gi_video_planning = 0x7f0801a4;

    public static final int ic_gi_video_tutorial = 0x7f0801a5;

    public static final int ic_gi_warehouse_management = 0x7f0801a6;

    public static final int ic_gists_custom_shortcut_add = 0x7f0801a7;

    public static final int ic_gists_custom_shortcut_minus = 0x7f0801a8;

    public static final int ic_gists_custom_shortcut_plus = 0x7f0801a9;

    public static final int ic_gists_custom_shortcut_title_icon = 0x7f0801aa;

    public static final int ic_gists_edit = 0x7f0801ab;

    public static final int ic_home_bm_ai_image = 0x7f0801ac;

    public static final int ic_home_bm_customer_choose_sample = 0x7f0801ad;

    public static final int ic_home_bm_customer_management = 0x7f0801ae;

    public static final int ic_home_bm_inquiry_management = 0x7f0801af;

    public static final int ic_home_bm_ip = 0x7f0801b0;

    public static final int ic_home_bm_jicai = 0x7f0801b1;

    public static final int ic_home_bm_pass = 0x7f0801b2;

    public static final int ic_home_bm_peijian = 0x7f0801b3;

    public static final int ic_home_bm_quote_formulation = 0x7f0801b4;

    public static final int ic_home_bm_receipt_management = 0x7f0801b5;

    public static final int ic_home_bm_report = 0x7f0801b6;

    public static final int ic_home_bm_shipping_management = 0x7f0801b7;

    public static final int ic_home_bm_spread = 0x7f0801b8;

    public static final int ic_home_bm_supplement_management = 0x7f0801b9;

    public static final int ic_home_customer_service = 0x7f0801ba;

    public static final int ic_home_ribbon = 0x7f080301;

    public static final int ic_home_hot_toy_no_1 = 0x7f0801bb;

    public static final int ic_home_hot_toy_no_2 = 0x7f0801bc;

    public static final int ic_home_hot_toy_no_3 = 0x7f0801bd;

    public static final int ic_home_hot_toy_no_4 = 0x7f0801be;

    public static final int ic_home_si_visit_factory = 0x7f0801bf;

    public static final int ic_home_si_visit_platform = 0x7f0801c0;

    public static final int ic_home_ti_inquiry = 0x7f0801c1;

    public static final int ic_home_ti_inquiry_management = 0x7f0801c2;

    public static final int ic_home_ti_mytoys = 0x7f0801c3;

    public static final int ic_home_ti_platform_report = 0x7f0801c4;

    public static final int ic_home_ti_register_factory = 0x7f0801c5;

    public static final int ic_home_ti_spot = 0x7f0801c6;

    public static final int ic_home_ti_supplement_management = 0x7f0801c7;

    public static final int ic_home_ti_upload_toy = 0x7f0801c8;

    public static final int ic_industry_tb_bottom = 0x7f0801c9;

    public static final int ic_launcher_background = 0x7f0801cb;

    public static final int ic_launcher_foreground = 0x7f0801cc;

    public static final int ic_like = 0x7f0801cd;

    public static final int ic_like2 = 0x7f0801ce;

    public static final int ic_like_light = 0x7f0801cf;

    public static final int ic_login_lock = 0x7f0801d2;

    public static final int ic_login_logo = 0x7f0801d3;

    public static final int ic_login_phone_back = 0x7f0801d4;

    public static final int ic_login_user = 0x7f0801d5;

    public static final int ic_login_wechat = 0x7f0801d6;

    public static final int ic_mytoys_production_resume = 0x7f0801db;

    public static final int ic_mytoys_production_stop = 0x7f0801dc;

    public static final int ic_mytoys_production_up = 0x7f0801dd;

    public static final int ic_mytoys_qrcode = 0x7f0801de;

    public static final int ic_mytoys_recommend = 0x7f0801df;

    public static final int ic_mytoys_recommend_cancel = 0x7f0801e0;

    public static final int ic_mytoys_shopcar = 0x7f0801e1;

    public static final int ic_pass_update = 0x7f0801e2;

    public static final int ic_points = 0x7f0801e3;

    public static final int ic_rank_lv1 = 0x7f0801e4;

    public static final int ic_rank_lv2 = 0x7f0801e5;

    public static final int ic_rank_lv3 = 0x7f0801e6;

    public static final int ic_rank_lv4 = 0x7f0801e7;

    public static final int ic_rank_star = 0x7f0801e8;

    public static final int ic_rank_star_empty = 0x7f0801e9;

    public static final int ic_remove = 0x7f0801eb;

    public static final int ic_rise = 0x7f0801ec;

    public static final int ic_search = 0x7f0801ed;

    public static final int ic_setting = 0x7f0801ee;

    public static final int ic_shopcar = 0x7f0801ef;

    public static final int ic_shortcut_showroom_pass = 0x7f0801f0;

    public static final int ic_sort_down = 0x7f0801f1;

    public static final int ic_sort_up = 0x7f0801f2;

    public static final int ic_spread_action = 0x7f0801f3;

    public static final int ic_ti_hp_bell = 0x7f0801f4;

    public static final int ic_ti_hp_message = 0x7f0801f5;

    public static final int ic_ti_hp_scan = 0x7f0801f6;

    public static final int ic_unregister = 0x7f0801f7;

    public static final int ic_unregister_yes = 0x7f0801f8;

    public static final int ic_vip = 0x7f0801fa;

    public static final int ic_vip_new = 0x7f0801fb;

    public static final int ic_vip_try = 0x7f0801fc;

    public static final int ic_yes = 0x7f0801fd;

    public static final int is_strength = 0x7f0801fe;

    public static final int logo = 0x7f080200;

    public static final int showroom_select_booth_home_icon = 0x7f080223;

    public static final int showroom_select_booth_home_icon_bg = 0x7f080224;

    public static final int toy_no_picture = 0x7f08022d;

    private drawable() {}
  }

  public static final class mipmap {
    public static final int bg_updater = 0x7f0e0000;

    public static final int bootstrap = 0x7f0e0001;

    public static final int ic_launcher = 0x7f0e0002;

    public static final int ic_launcher_adaptive_back = 0x7f0e0003;

    public static final int ic_launcher_adaptive_fore = 0x7f0e0004;

    public static final int ic_launcher_background = 0x7f0e0005;

    public static final int ic_launcher_foreground = 0x7f0e0006;

    public static final int ic_launcher_monochrome = 0x7f0e0007;

    public static final int ic_launcher_round = 0x7f0e0008;

    public static final int ic_launcher_round_adaptive_back = 0x7f0e0009;

    public static final int ic_launcher_round_adaptive_fore = 0x7f0e000a;

    public static final int no_vip_dialog = 0x7f0e000b;

    public static final int showroom_select_booth_dialog_top = 0x7f0e000c;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_id = 0x7f11013b;

    public static final int app_mode = 0x7f11013c;

    public static final int app_name = 0x7f11013d;

    public static final int debug_login_captcha = 0x7f11016f;

    public static final int debug_login_mobilephone = 0x7f110170;

    public static final int gcm_defaultSenderId = 0x7f1101b0;

    public static final int google_api_key = 0x7f1101b1;

    public static final int google_app_id = 0x7f1101b2;

    public static final int google_crash_reporting_api_key = 0x7f1101b3;

    public static final int google_storage_bucket = 0x7f1101b4;

    public static final int project_id = 0x7f110214;

    private string() {}
  }

  public static final class style {
    public static final int Theme_Appsbf = 0x7f1201eb;

    private style() {}
  }

  public static final class xml {
    public static final int backup_rules = 0x7f140000;

    public static final int data_extraction_rules = 0x7f140001;

    public static final int file_paths = 0x7f140002;

    private xml() {}
  }
}
