package com.zzhoujay.okhttpimagedownloader;

public final class R {
    public static final class styleable{

        public static final int[] FontFamily = {
                0x7f0300eb, 0x7f0300ec, 0x7f0300ed, 0x7f0300ee,
                0x7f0300ef, 0x7f0300f0 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {
                0x7f0300e9, 0x7f0300f1, 0x7f0300f2 };
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
    }

    public static final class style{

        public static final int TextAppearance_Compat_Notification_Info=0x7f10011f;
        public static final int TextAppearance_Compat_Notification_Info_Media=0x7f100120;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f100121;
        public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f100122;
        public static final int TextAppearance_Compat_Notification_Media=0x7f100123;
        public static final int TextAppearance_Compat_Notification_Time=0x7f100124;
        public static final int TextAppearance_Compat_Notification_Time_Media=0x7f100125;
        public static final int TextAppearance_Compat_Notification_Title=0x7f100126;
        public static final int TextAppearance_Compat_Notification_Title_Media=0x7f100127;
        public static final int TextAppearance_Compat_Notification=0x7f10011e;


        public static final int Widget_Compat_NotificationActionContainer=0x7f10019d;
        public static final int Widget_Compat_NotificationActionText=0x7f10019e;

    }
    public static final class string{

        public static final int status_bar_notification_info_overflow=0x7f0f0147;

        public static final int app_name = 0x7f0f00ff;

    }
    public static  final class layout{

        public static final int notification_action=0x7f0a013e;
        public static final int notification_action_tombstone=0x7f0a013f;
        public static final int notification_media_action=0x7f0a0140;
        public static final int notification_media_cancel_action=0x7f0a0141;
        public static final int notification_template_big_media=0x7f0a0142;
        public static final int notification_template_big_media_custom=0x7f0a0143;
        public static final int notification_template_big_media_narrow=0x7f0a0144;
        public static final int notification_template_big_media_narrow_custom=0x7f0a0145;
        public static final int notification_template_custom_big=0x7f0a0146;
        public static final int notification_template_icon_group=0x7f0a0147;
        public static final int notification_template_lines_media=0x7f0a0148;
        public static final int notification_template_media=0x7f0a0149;
        public static final int notification_template_media_custom=0x7f0a014a;
        public static final int notification_template_part_chronometer=0x7f0a014b;
        public static final int notification_template_part_time=0x7f0a014c;
    }

    public static final class integer{
        public static final int cancel_button_image_alpha = 0x7f09000a;

        public static final int status_bar_notification_info_maxnum=0x7f09000f;
    }

    public static final class id{
        public static final int action0=0x7f08000b;
        public static final int action_container=0x7f080013;
        public static final int action_divider=0x7f080015;
        public static final int action_image=0x7f080016;
        public static final int action_text=0x7f08001c;
        public static final int actions=0x7f08001d;
        public static final int async=0x7f080077;
        public static final int blocking=0x7f080098;
        public static final int cancel_action=0x7f0800b3;
        public static final int chronometer=0x7f0800df;
        public static final int end_padder=0x7f080133;
        public static final int forever=0x7f080170;
        public static final int icon=0x7f0801a3;
        public static final int icon_group=0x7f0801a4;
        public static final int info=0x7f0801d3;
        public static final int italic=0x7f0801d7;
        public static final int line1=0x7f080205;
        public static final int line3=0x7f080206;
        public static final int media_actions=0x7f080258;
        public static final int normal=0x7f08028a;
        public static final int notification_background=0x7f08028e;
        public static final int notification_main_column=0x7f080291;
        public static final int notification_main_column_container=0x7f080292;
        public static final int right_icon=0x7f080310;
        public static final int right_side=0x7f080319;
        public static final int status_bar_latest_event_content=0x7f080382;
        public static final int text=0x7f0803ac;
        public static final int text2=0x7f0803ae;
        public static final int time=0x7f0803fd;
        public static final int title=0x7f0803ff;
        public static final int zhou_default_image_tag_id=0x7f08045d;
    }

    public static final class drawable{
        public static final int notification_action_background=0x7f07037e;
        public static final int notification_bg=0x7f07037f;
        public static final int notification_bg_low=0x7f070380;
        public static final int notification_bg_low_normal=0x7f070381;
        public static final int notification_bg_low_pressed=0x7f070382;
        public static final int notification_bg_normal=0x7f070383;
        public static final int notification_bg_normal_pressed=0x7f070384;
        public static final int notification_icon_background=0x7f070385;
        public static final int notification_template_icon_bg=0x7f070386;
        public static final int notification_template_icon_low_bg=0x7f070387;
        public static final int notification_tile_bg=0x7f070388;
        public static final int notify_panel_notification_icon_bg=0x7f070389;
    }

    public static final class dimen{
        public static final int compat_button_inset_horizontal_material = 0x7f060156;
        public static final int compat_button_inset_vertical_material = 0x7f060157;
        public static final int compat_button_padding_horizontal_material = 0x7f060158;
        public static final int compat_button_padding_vertical_material = 0x7f060159;
        public static final int compat_control_corner_material = 0x7f06015a;

        public static final int notification_action_icon_size=0x7f06019f;
        public static final int notification_action_text_size=0x7f0601a0;
        public static final int notification_big_circle_margin=0x7f0601a1;
        public static final int notification_content_margin_start=0x7f0601a2;
        public static final int notification_large_icon_height=0x7f0601a3;
        public static final int notification_large_icon_width=0x7f0601a4;
        public static final int notification_main_column_padding_top=0x7f0601a5;
        public static final int notification_media_narrow_margin=0x7f0601a6;
        public static final int notification_right_icon_size=0x7f0601a7;
        public static final int notification_right_side_padding_top=0x7f0601a8;
        public static final int notification_small_icon_background_padding=0x7f0601a9;
        public static final int notification_small_icon_size_as_large=0x7f0601aa;
        public static final int notification_subtext_size=0x7f0601ab;
        public static final int notification_top_pad=0x7f0601ac;
        public static final int notification_top_pad_large_text=0x7f0601ad;
    }

    public static final class color{

        public static final int notification_action_color_filter=0x7f0500e6;
        public static final int notification_icon_bg_color=0x7f0500e7;

        public static final int notification_material_background_media_default_color=0x7f0500e8;
        public static final int primary_text_default_material_dark=0x7f0500f0;
        public static final int ripple_material_light=0x7f0500f6;
        public static final int secondary_text_default_material_dark=0x7f0500f7;
        public static final int secondary_text_default_material_light=0x7f0500f8;
    }

    public static final class bool{


        public static final int abc_action_bar_embed_tabs=0x7f040000;
    }
    public static final class attr{



        public static final int font=0x7f0300e9;
        public static final int fontProviderAuthority=0x7f0300eb;
        public static final int fontProviderCerts=0x7f0300ec;
        public static final int fontProviderFetchStrategy=0x7f0300ed;
        public static final int fontProviderFetchTimeout=0x7f0300ee;
        public static final int fontProviderPackage=0x7f0300ef;
        public static final int fontProviderQuery=0x7f0300f0;
        public static final int fontStyle=0x7f0300f1;
        public static final int fontWeight=0x7f0300f2;

    }
}
