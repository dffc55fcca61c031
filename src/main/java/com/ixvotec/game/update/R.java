package com.ixvotec.game.update;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070006;
        public static final int activity_vertical_margin=0x7f070007;
    }
    public static final class drawable {
        public static final int bluebutton=0x7f02000c;
        public static final int closebutton=0x7f020025;
        public static final int dialog=0x7f020053;
        public static final int dialog_glow=0x7f020055;
        public static final int loading_progressblue=0x7f02007a;
        public static final int loading_progressgray=0x7f02007b;
        public static final int progressbg=0x7f0200d8;
        public static final int update_logo=0x7f020137;
    }
    public static final class id {
        public static final int dialog_cancel=0x7f0c0076;
        public static final int dialog_continue_update=0x7f0c0077;
        public static final int dialog_whiltetileupdate_btnupdate=0x7f0c0074;
        public static final int dialog_whiltetileupdate_content=0x7f0c0070;
        public static final int dialog_whiltetileupdate_content_tvdesc=0x7f0c0072;
        public static final int dialog_whiltetileupdate_content_tvtitle=0x7f0c0071;
        public static final int dialog_whiltetileupdate_imclose=0x7f0c006f;
        public static final int dialog_whiltetileupdate_progressbar=0x7f0c007a;
        public static final int dialog_whiltetileupdate_progresslayout=0x7f0c0078;
        public static final int dialog_whiltetileupdate_progresslayout_tvloadadvance=0x7f0c007d;
        public static final int dialog_whiltetileupdate_progresslayout_tvloading=0x7f0c007c;
        public static final int dialog_whiltetileupdate_tvloadpercent=0x7f0c0079;
        public static final int dialog_whiltetileupdate_tvtitle=0x7f0c006e;
        public static final int img_notify_icon=0x7f0c0099;
        public static final int lay_continue=0x7f0c0075;
        public static final int relativecoordinate=0x7f0c007b;
        public static final int tv_continue_notice=0x7f0c0073;
        public static final int tv_notify_desc=0x7f0c009b;
        public static final int tv_notify_title=0x7f0c009a;
    }
    public static final class layout {
        public static final int dialog_whiltetile_update=0x7f030027;
        public static final int layout_notification=0x7f03002d;
    }
    public static final class string {
        public static final int action_settings=0x7f060041;
        public static final int app_name=0x7f060018;
        public static final int cancel_update=0x7f06005b;
        public static final int check_newversion=0x7f06005e;
        public static final int continue_update=0x7f06006c;
        public static final int downloadresource=0x7f06008c;
        public static final int error_no_sd=0x7f060093;
        public static final int has_new_version=0x7f06009c;
        public static final int hello_world=0x7f06009d;
        public static final int install_now=0x7f0600a1;
        public static final int just_wifi=0x7f0600a4;
        public static final int net_error=0x7f0600b8;
        public static final int newfeatures=0x7f0600bf;
        public static final int no=0x7f0600c1;
        public static final int percent0=0x7f0600d8;
        public static final int progressadvance=0x7f0600da;
        public static final int update_net_error=0x7f06011a;
        public static final int update_no_network=0x7f06011b;
        public static final int updatenow=0x7f06011c;
        public static final int wifi_notice=0x7f06013a;
    }
    public static final class style {
        public static final int MyProgressBarHorizon=0x7f0a0016;
        public static final int dialog=0x7f0a0021;
        public static final int dialog_full_screen=0x7f0a0023;
        public static final int updatedialog=0x7f0a002c;
    }
    public static final class color {
        public static final int blackbg=0x7f080008;
        public static final int bluetitleby=0x7f080009;
        public static final int text_color_33=0x7f08004d;
        public static final int text_color_66=0x7f08004e;
        public static final int tv375c74=0x7f08008c;
        public static final int tv395d73=0x7f08008d;
        public static final int white=0x7f08008e;
        public static final int whitebg=0x7f08008f;
    }
}
