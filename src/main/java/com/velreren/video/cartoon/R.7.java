package com.velreren.video.cartoon;

public final class R {

    public static final class attr {
        public static final int galleryStyle = 0x7f010000;
        public static final int spinnerStyle = 0x7f010001;
        public static final int entries = 0x7f010003;
        public static final int gravity = 0x7f010002;
        public static final int animationDuration = 0x7f010004;
        public static final int spacing = 0x7f010005;
        public static final int unselectedAlpha = 0x7f010006;
        public static final int adtype = 0x7f010007;
        public static final int adSize = 0x7f010008;
        public static final int refreshInterval = 0x7f010009;
        public static final int adspaceid = 0x7f01000a;
        public static final int fontSize = 0x7f01000b;
        public static final int fontColor = 0x7f01000c;
        public static final int fontBackgroundColor = 0x7f01000d;
        public static final int debug = 0x7f01000e;
        public static final int appid = 0x7f01000f;
        public static final int secretkey = 0x7f010010;
    }

    public static final class color {
        /**
         * Common Colors
         */
        public final static int qiyi_main = 0x7f070000;
        public final static int qiyi_grey = 0x7f070001;
        public final static int qiyi_dark_grey = 0x7f070002;
        public final static int qiyi_green = 0x7f070003;
        public final static int qiyi_index_txt_bg = 0x7f070005;
        public final static int color_white_background = 0x7f070004;
        public final static int qiyi_ad_txt = 0x7f070006;
        public final static int color_white = 0x7f070008;
        public final static int color_background = 0x7f070007;
        public final static int color_orenge = 0x7f070009;
        public final static int umeng_top_unchecked = 0x7f07000a;
        public final static int umeng_top_checked = 0x7f07000b;
        public final static int transparent = 0x7f07000c;
        public final static int ads_transparent = 0x7f07000d;
        public final static int text_num_gray = 0x7f07000e;
        public final static int dialog_title_blue = 0x7f07000f;

        /**
         * Phone Colors
         */
        public final static int phone_bg = 0x7f070010;
        public final static int phone_top_gray = 0x7f070011;
        public final static int phone_top_txt_bg = 0x7f070012;
        public final static int phone_top_txt_select_bg = 0x7f070013;

        // Play Screen
        public final static int phone_play_land_left_bg = 0x7f070014;
        public final static int phone_play_land_right_bg = 0x7f070015;
        public final static int phone_play_recommend_item_bg = 0x7f070016;
        // Mini Play BottomRecod
        public final static int mini_record_name_color = 0x7f070017;
        public final static int mini_record_progress_color = 0x7f070018;

        public final static int qisheng_white = 0x7f070019;
        public final static int qisheng_black = 0x7f07001a;
        public final static int qisheng_red = 0x7f07001b;

        public final static int play_textcommon_textColor = 0x7f07001c;
        public final static int play_textbottom_textColor = 0x7f07001d;

        public final static int phone_variety_focus_hot_textColor = 0x7f07001e;
        public final static int phone_variety_focus_bgColor = 0x7f07001f;
        public final static int phone_variety_focus_normal_textColor = 0x7f070020;

        // for pad start ====================>>>>>>>
        public final static int pad_top_album_play_times = 0x7f070021;
        public final static int pad_top_album_detail = 0x7f070022;

        public final static int pad_variety_focus_albumPS_Color = 0x7f070023;

        public final static int pad_topbar_button_textColor = 0x7f070024;
        public final static int pad_topbar_textview_textColor = 0x7f070025;
        public final static int pad_topbar_version_textview_textColor = 0x7f070026;
        public final static int pad_update_app_textColor = 0x7f070027;

        public final static int pad_input_text_color = 0x7f070028;
        public final static int pad_my_main_adapter_text_color = 0x7f070029;
        public final static int pad_my_main_text_color = 0x7f07002a;
        public final static int pad_button_new_green = 0x7f07002b;
        public final static int pad_top_txt_bg = 0x7f07002c;
        public final static int pad_editor_hint_text_color = 0x7f07002d;

        public final static int pad_line_one_text_color = 0x7f07002e;
        public final static int pad_line_two_text_color = 0x7f07002f;
        public final static int pad_qiyi_green = 0x7f070030;
        public final static int pad_qiyi_grey = 0x7f070031;
        public final static int pad_search_noresult = 0x7f070032;
        public final static int pad_search_fullscreen_bg = 0x7f070033;
        public final static int pad_my_main_update_text_color = 0x7f070034;
        // for pad end <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

        public final static int color_dark_grey = 0x7f070042;
        public final static int player_share_background = 0x7f070041;
        public final static int mini_replay_title_bg = 0x7f070043;

        public final static int phone_sort_default = 0x7f070040;
        public final static int phone_sort_selected = 0x7f07003f;
        public final static int phone_my_main_text_color_selected = 0x7f07003b;
        public final static int phone_my_main_text_color_default = 0x7f07003c;
        public final static int phone_my_feedback_text_color_selected = 0x7f07003d;
        public final static int phone_my_feedback_text_color_default = 0x7f07003e;
        public final static int phone_category_sort_txt_select_color = 0x7f070039;
        public final static int phone_category_sort_txt_color = 0x7f07003a;

        //baidu voice
        public final static int phone_baidu_voice_hint_text_one_color = 0x7f070035;
        public final static int phone_baidu_voice_hint_text_two_color = 0x7f070036;
        public final static int phone_baidu_voice_control_button_default_color = 0x7f070037;
        public final static int phone_baidu_voice_control_button_selected_color = 0x7f070038;

    }

    public static final class anim {
        public static final int alpha_in = 0x7f040000;
        public static final int alpha_out = 0x7f040001;
        public static final int anim_from_right_enter = 0x7f040002;
        public static final int anim_from_right_out = 0x7f040003;
        public static final int anim_from_top_enter = 0x7f040004;
        public static final int anim_from_top_out = 0x7f040005;
        public static final int back_scale = 0x7f040006;
        public static final int backtobelom = 0x7f040007;
        public static final int backtoleft = 0x7f040008;
        public static final int backtoright = 0x7f040009;
        public static final int backtotop = 0x7f04000a;
        public static final int baidu_voice_recognition_in_process = 0x7f04000b;
        public static final int exchange_fade_in = 0x7f04000c;
        public static final int exchange_progressbar = 0x7f04000d;
        public static final int exchange_push_down_out = 0x7f04000e;
        public static final int exchange_push_up_in = 0x7f04000f;
        public static final int exchange_push_up_out = 0x7f040010;
        public static final int exchange_slide_in_from_bottom = 0x7f040011;
        public static final int exchange_slide_in_from_left = 0x7f040012;
        public static final int exchange_slide_in_from_right = 0x7f040013;
        public static final int exchange_slide_in_from_top = 0x7f040014;
        public static final int exchange_slide_out_from_bottom = 0x7f040015;
        public static final int exchange_slide_out_from_left = 0x7f040016;
        public static final int exchange_slide_out_from_right = 0x7f040017;
        public static final int exchange_slide_out_from_top = 0x7f040018;
        public static final int exchange_zoom_in = 0x7f040019;
        public static final int exchange_zoom_out = 0x7f04001a;
        public static final int in_from_bottom = 0x7f04001b;
        public static final int jumptobelom = 0x7f04001c;
        public static final int jumptoleft = 0x7f04001d;
        public static final int jumptoright = 0x7f04001e;
        public static final int jumptotop = 0x7f04001f;
        public static final int liuzm_push_left_in = 0x7f040020;
        public static final int liuzm_push_left_out = 0x7f040021;
        public static final int miniplayer_zoom_exit = 0x7f040022;
        public static final int no_change = 0x7f040023;
        public static final int out_from_bottom = 0x7f040024;
        public static final int pad_loading = 0x7f040025;
        public static final int player_popup_left_out = 0x7f040026;
        public static final int player_popup_right_in = 0x7f040027;
        public static final int popup_enter = 0x7f040028;
        public static final int popup_exit = 0x7f040029;
        public static final int push_left_in = 0x7f04002a;
        public static final int push_left_out = 0x7f04002b;
        public static final int push_right_in = 0x7f04002c;
        public static final int push_right_out = 0x7f04002d;
        public static final int qqappwall_push_up_in = 0x7f04002e;
        public static final int qqappwall_push_up_out = 0x7f04002f;
        public static final int slide_in_left = 0x7f040030;
        public static final int slide_in_right = 0x7f040031;
        public static final int slide_out_left = 0x7f040032;
        public static final int slide_out_right = 0x7f040033;
        public static final int umeng_xp_fade_in = 0x7f040034;
        public static final int umeng_xp_fade_out = 0x7f040035;
        public static final int umeng_xp_large_gallery_in = 0x7f040036;
        public static final int umeng_xp_progressbar = 0x7f040037;
        public static final int umeng_xp_push_down_out = 0x7f040038;
        public static final int umeng_xp_push_up_in = 0x7f040039;
        public static final int umeng_xp_push_up_out = 0x7f04003a;
        public static final int umeng_xp_slide_in_from_bottom = 0x7f04003b;
        public static final int umeng_xp_slide_in_from_left = 0x7f04003c;
        public static final int umeng_xp_slide_in_from_right = 0x7f04003d;
        public static final int umeng_xp_slide_in_from_top = 0x7f04003e;
        public static final int umeng_xp_slide_out_from_bottom = 0x7f04003f;
        public static final int umeng_xp_slide_out_from_left = 0x7f040040;
        public static final int umeng_xp_slide_out_from_right = 0x7f040041;
        public static final int umeng_xp_slide_out_from_top = 0x7f040042;
        public static final int umeng_xp_zoom_in = 0x7f040043;
        public static final int umeng_xp_zoom_out = 0x7f040044;
    }

}
