package org.cocos2dx.lib;

public final class R {
    public static final class style {
        public static final int TextAppearance_Compat_Notification_Line2 = 2131361815;
        public static final int TextAppearance_Compat_Notification_Time = 2131361797;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131361800;
        public static final int TextAppearance_Compat_Notification_Info = 2131361794;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131361795;
        public static final int TextAppearance_Compat_Notification = 2131361793;
        public static final int TextAppearance_Compat_Notification_Media = 2131361796;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131361816;
        public static final int TextAppearance_Compat_Notification_Title = 2131361799;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131361798;
        public static final int Widget_Compat_NotificationActionContainer = 2131361801;
        public static final int Widget_Compat_NotificationActionText = 2131361802;
    }
    public static final class layout {
        public static final int notification_media_action = 2130903114;
        public static final int notification_action_tombstone = 2130903113;
        public static final int notification_template_icon_group = 2130903121;
        public static final int notification_template_big_media_narrow = 2130903118;
        public static final int notification_template_media = 2130903123;
        public static final int notification_template_lines_media = 2130903122;
        public static final int notification_template_media_custom = 2130903124;
        public static final int notification_template_big_media_narrow_custom = 2130903119;
        public static final int notification_media_cancel_action = 2130903115;
        public static final int notification_action = 2130903112;
        public static final int notification_template_part_time = 2130903126;
        public static final int notification_template_big_media_custom = 2130903117;
        public static final int notification_template_part_chronometer = 2130903125;
        public static final int notification_template_big_media = 2130903116;
        public static final int notification_template_custom_big = 2130903120;
    }
    public static final class drawable {
        public static final int notification_bg_low_normal = 2130837709;
        public static final int notification_bg_normal = 2130837711;
        public static final int notification_template_icon_low_bg = 2130837832;
        public static final int notify_panel_notification_icon_bg = 2130837716;
        public static final int notification_bg_normal_pressed = 2130837712;
        public static final int notification_action_background = 2130837706;
        public static final int notification_template_icon_bg = 2130837831;
        public static final int notification_bg = 2130837707;
        public static final int notification_bg_low_pressed = 2130837710;
        public static final int notification_bg_low = 2130837708;
        public static final int notification_tile_bg = 2130837715;
        public static final int notification_icon_background = 2130837714;
    }
    public static final class attr {
        public static final int fontProviderQuery = 2130771981;
        public static final int fontProviderAuthority = 2130771979;
        public static final int font = 2130771986;
        public static final int fontProviderCerts = 2130771982;
        public static final int fontStyle = 2130771985;
        public static final int fontWeight = 2130771987;
        public static final int fontProviderPackage = 2130771980;
        public static final int fontProviderFetchStrategy = 2130771983;
        public static final int fontProviderFetchTimeout = 2130771984;
    }
    public static final class styleable {
        public static final int[] FontFamily = {
                2130771979, 2130771980, 2130771981, 2130771982,
                2130771983, 2130771984
        };
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 4;
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 2130771985,
                2130771986, 2130771987
        };
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165193;
        public static final int compat_button_inset_vertical_material = 2131165194;
        public static final int compat_button_padding_horizontal_material = 2131165195;
        public static final int compat_button_padding_vertical_material = 2131165196;
        public static final int compat_control_corner_material = 2131165197;
        public static final int notification_top_pad_large_text = 2131165212;
        public static final int notification_small_icon_background_padding = 2131165208;
        public static final int notification_large_icon_height = 2131165205;
        public static final int notification_action_icon_size = 2131165202;
        public static final int notification_big_circle_margin = 2131165204;
        public static final int notification_top_pad = 2131165211;
        public static final int notification_large_icon_width = 2131165206;
        public static final int notification_subtext_size = 2131165210;
        public static final int notification_media_narrow_margin = 2131165189;
        public static final int notification_small_icon_size_as_large = 2131165209;
        public static final int notification_action_text_size = 2131165203;
        public static final int notification_right_side_padding_top = 2131165186;
        public static final int notification_right_icon_size = 2131165207;
        public static final int notification_main_column_padding_top = 2131165188;
        public static final int notification_content_margin_start = 2131165187;
    }
    public static final class id {
        public static final int action0 = 2131493105;
        public static final int forever = 2131492875;

        public static final int info = 2131493115;
        public static final int line3 = 2131492865;
        public static final int line1 = 2131492864;
        public static final int status_bar_latest_event_content = 2131493107;
        public static final int end_padder = 2131493120;
        public static final int right_icon = 2131493117;
        public static final int notification_main_column = 2131493111;
        public static final int italic = 2131492876;
        public static final int time = 2131493113;
        public static final int text = 2131492867;
        public static final int right_side = 2131493112;
        public static final int text2 = 2131492868;
        public static final int actions = 2131493118;
        public static final int action_image = 2131493103;
        public static final int chronometer = 2131493114;
        public static final int action_container = 2131493102;
        public static final int title = 2131492869;
        public static final int media_actions = 2131493108;
        public static final int action_text = 2131493104;
        public static final int notification_background = 2131493116;
        public static final int action_divider = 2131493109;
        public static final int blocking = 2131492874;
        public static final int icon_group = 2131493119;

        public static final int cancel_action = 2131493106;
        public static final int icon = 2131492995;
        public static final int tag_transition_group = 2131492866;
        public static final int async = 2131492873;
        public static final int notification_main_column_container = 2131493110;
        public static final int normal = 2131492877;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131099648;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 2131558400;
        public static final int status_bar_notification_info_maxnum = 2131558401;
    }
    public static final class color {
        public static final int notification_action_color_filter = 2131230724;
        public static final int notification_material_background_media_default_color = 2131230775;
        public static final int primary_text_default_material_dark = 2131230777;
        public static final int secondary_text_default_material_dark = 2131230784;
        public static final int notification_icon_bg_color = 2131230773;
        public static final int secondary_text_default_material_light = 2131230785;
        public static final int ripple_material_light = 2131230778;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131296256;
    }
}
