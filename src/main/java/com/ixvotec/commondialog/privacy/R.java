package com.ixvotec.commondialog.privacy;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f080007;
        public static final int font_blue=0x7f080019;
        public static final int gdpr_dialog_click_text=0x7f08001a;
        public static final int light_gray=0x7f08001b;
        public static final int light_white=0x7f08001c;
        public static final int white=0x7f08008e;
    }
    public static final class dimen {
    }
    public static final class drawable {
        public static final int ixvotec__gdpr_pic_game=0x7f02002c;
        public static final int ixvotec_bg_gdpr_dialog=0x7f02002d;
        public static final int ixvotec_bg_gdpr_dialog_circle_normal=0x7f02002e;
        public static final int ixvotec_bg_gdpr_dialog_circle_selected=0x7f02002f;
        public static final int ixvotec_boost_tag_ic_closed=0x7f020030;
        public static final int ixvotec_common_dialog_enable_dialog_left_btn_bkg=0x7f020031;
        public static final int ixvotec_common_dialog_enable_dialog_right_btn_bkg=0x7f020032;
        public static final int ixvotec_common_dialog_left_btn_bkg=0x7f020033;
        public static final int ixvotec_common_dialog_right_btn_bkg=0x7f020034;
        public static final int ixvotec_dialog_left_button_bkg_pressed=0x7f020035;
        public static final int ixvotec_dialog_right_button_bkg_pressed=0x7f020036;
        public static final int ixvotec_gdpr_dialog_scrollbar=0x7f020037;
    }
    public static final class id {
        public static final int bottom_desc=0x7f0c0040;
        public static final int close_btn=0x7f0c0014;
        public static final int content=0x7f0c003a;
        public static final int dot_layout=0x7f0c003f;
        public static final int exit_btn=0x7f0c003b;
        public static final int main_content=0x7f0c003d;
        public static final int main_pager=0x7f0c003e;
        public static final int next_btn=0x7f0c003c;
        public static final int normal=0x7f0c000d;
        public static final int pager_content=0x7f0c0044;
        public static final int pager_image=0x7f0c0042;
        public static final int pager_scrollview=0x7f0c0041;
        public static final int pager_title=0x7f0c0043;
        public static final int progressBar=0x7f0c00c6;
        public static final int root=0x7f0c0015;
        public static final int text=0x7f0c0003;
        public static final int text2=0x7f0c0004;
    }
    public static final class integer {
    }
    public static final class layout {
        public static final int ixvotec_dialog_cngdpr_cancel_main_layout=0x7f03000e;
        public static final int ixvotec_dialog_cngdpr_policy_main_layout=0x7f03000f;
        public static final int ixvotec_pager_cngdpr_dialog_layout=0x7f030012;
    }
    public static final class raw {
    }
    public static final class string {
        public static final int cngdpr_cancel_dialog_button=0x7f060062;
        public static final int cngdpr_cancel_dialog_button_exit=0x7f060063;
        public static final int cngdpr_cancel_dialog_desc=0x7f060064;
        public static final int cngdpr_custom_content=0x7f060065;
        public static final int cngdpr_custom_title=0x7f060066;
        public static final int cngdpr_policy_content=0x7f060067;
        public static final int cngdpr_policy_dialog_button=0x7f060068;
        public static final int cngdpr_policy_dialog_out_desc=0x7f060069;
        public static final int cngdpr_policy_title=0x7f06006a;
    }
    public static final class style {
        public static final int dialog=0x7f0a0021;
    }
    public static final class styleable {
    }
}
