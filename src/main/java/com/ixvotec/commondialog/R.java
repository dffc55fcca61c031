package com.ixvotec.commondialog;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
    }
    public static final class drawable {
        public static final int ixvotec_boost_tag_ic_closed=0x7f020030;
        public static final int ixvotec_common_dialog_enable_dialog_left_btn_bkg=0x7f020031;
        public static final int ixvotec_common_dialog_enable_dialog_right_btn_bkg=0x7f020032;
        public static final int ixvotec_common_dialog_left_btn_bkg=0x7f020033;
        public static final int ixvotec_common_dialog_right_btn_bkg=0x7f020034;
        public static final int ixvotec_dialog_left_button_bkg_pressed=0x7f020035;
        public static final int ixvotec_dialog_right_button_bkg_pressed=0x7f020036;
        public static final int ixvotec_gdpr_dialog_scrollbar=0x7f020037;
        public static final int ixvotec_bg_gdpr_dialog=0x7f02002d;
        public static final int ixvotec_bg_gdpr_dialog_circle_normal=0x7f02002e;
        public static final int ixvotec__gdpr_pic_game=0x7f02002c;
        public static final int ixvotec_bg_gdpr_dialog_circle_selected=0x7f02002f;
    }
    public static final class color {
        public static final int light_gray=0x7f08001b;
        public static final int light_white=0x7f08001c;
        public static final int black=0x7f080007;
        public static final int gdpr_dialog_click_text=0x7f08001a;
        public static final int white=0x7f08008e;
        public static final int font_blue=0x7f080019;
    }
    public static final class id {
        public static final int root=0x7f0c0015;
        public static final int content=0x7f0c003a;
        public static final int main_pager=0x7f0c003e;
        public static final int pager_image=0x7f0c0042;
        public static final int bottom_desc=0x7f0c0040;
        public static final int dot_layout=0x7f0c003f;
        public static final int pager_content=0x7f0c0044;
        public static final int pager_scrollview=0x7f0c0041;
        public static final int pager_title=0x7f0c0043;
        public static final int text=0x7f0c0003;
        public static final int main_content=0x7f0c003d;
        public static final int text2=0x7f0c0004;
        public static final int next_btn=0x7f0c003c;
        public static final int progressBar=0x7f0c00c6;
        public static final int exit_btn=0x7f0c003b;
        public static final int close_btn=0x7f0c0014;
        public static final int normal=0x7f0c000d;
    }
    public static final class raw {
    }
    public static final class string {
        public static final int not_eu_gdpr_policy_content=0x7f06003e;
        public static final int gdpr_custom_title=0x7f060013;
        public static final int cn_gdpr_policy_content=0x7f06003c;
        public static final int gdpr_cancel_dialog_desc=0x7f060011;
        public static final int cn_gdpr_policy_title=0x7f06003d;
        public static final int gdpr_cancel_dialog_button=0x7f06000f;
        public static final int gdpr_policy_dialog_out_desc=0x7f060016;
        public static final int gdpr_cancel_dialog_button_exit=0x7f060010;
        public static final int gdpr_custom_content=0x7f060012;
        public static final int gdpr_policy_content=0x7f060014;
        public static final int gdpr_policy_dialog_button=0x7f060015;
        public static final int gdpr_policy_title=0x7f060017;
    }
    public static final class style {
        public static final int dialog=0x7f0a0021;
    }
    public static final class styleable {
    }
    public static final class layout {
        public static final int ixvotec_dialog_gdpr_cancel_main_layout=0x7f030010;
        public static final int ixvotec_dialog_gdpr_policy_main_layout=0x7f030011;
        public static final int ixvotec_pager_gdpr_dialog_layout=0x7f030013;
    }
    public static final class integer {
    }
}
