package veltevia.cmflutterplugin;

public final class R {
    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130903151;
        public static final int font = 2130903193;
        public static final int fontProviderAuthority = 2130903195;
        public static final int fontProviderCerts = 2130903196;
        public static final int fontProviderFetchStrategy = 2130903197;
        public static final int fontProviderFetchTimeout = 2130903198;
        public static final int fontProviderPackage = 2130903199;
        public static final int fontProviderQuery = 2130903200;
        public static final int fontStyle = 2130903201;
        public static final int fontWeight = 2130903202;
        public static final int keylines = 2130903230;
        public static final int layout_anchor = 2130903235;
        public static final int layout_anchorGravity = 2130903236;
        public static final int layout_behavior = 2130903237;
        public static final int layout_dodgeInsetEdges = 2130903240;
        public static final int layout_insetEdge = 2130903241;
        public static final int layout_keyline = 2130903242;
        public static final int statusBarBackground = 2130903323;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034195;
        public static final int notification_icon_bg_color = 2131034196;
        public static final int notification_material_background_media_default_color = 2131034197;
        public static final int primary_text_default_material_dark = 2131034202;
        public static final int ripple_material_light = 2131034207;
        public static final int secondary_text_default_material_dark = 2131034208;
        public static final int secondary_text_default_material_light = 2131034209;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099723;
        public static final int compat_button_inset_vertical_material = 2131099724;
        public static final int compat_button_padding_horizontal_material = 2131099725;
        public static final int compat_button_padding_vertical_material = 2131099726;

        public static final int compat_control_corner_material = 2131099727;
        public static final int notification_action_icon_size = 2131099781;
        public static final int notification_action_text_size = 2131099782;
        public static final int notification_big_circle_margin = 2131099783;
        public static final int notification_content_margin_start = 2131099784;
        public static final int notification_large_icon_height = 2131099785;
        public static final int notification_large_icon_width = 2131099786;
        public static final int notification_main_column_padding_top = 2131099787;
        public static final int notification_media_narrow_margin = 2131099788;
        public static final int notification_right_icon_size = 2131099789;
        public static final int notification_right_side_padding_top = 2131099790;
        public static final int notification_small_icon_background_padding = 2131099791;
        public static final int notification_small_icon_size_as_large = 2131099792;
        public static final int notification_subtext_size = 2131099793;
        public static final int notification_top_pad = 2131099794;
        public static final int notification_top_pad_large_text = 2131099795;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165307;
        public static final int notification_bg = 2131165308;
        public static final int notification_bg_low = 2131165309;
        public static final int notification_bg_low_normal = 2131165310;
        public static final int notification_bg_low_pressed = 2131165311;
        public static final int notification_bg_normal = 2131165312;
        public static final int notification_bg_normal_pressed = 2131165313;
        public static final int notification_icon_background = 2131165314;
        public static final int notification_template_icon_bg = 2131165315;
        public static final int notification_template_icon_low_bg = 2131165316;
        public static final int notification_tile_bg = 2131165317;
        public static final int notify_panel_notification_icon_bg = 2131165318;
    }

    public static final class id {
        public static final int action0 = 2131230726;
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int async = 2131230752;
        public static final int blocking = 2131230756;
        public static final int bottom = 2131230757;
        public static final int cancel_action = 2131230759;
        public static final int chronometer = 2131230764;

        public static final int end = 2131230783;
        public static final int end_padder = 2131230784;
        public static final int forever = 2131230794;
        public static final int icon = 2131230798;
        public static final int icon_group = 2131230799;
        public static final int info = 2131230803;
        public static final int italic = 2131230804;

        public static final int left = 2131230807;
        public static final int line1 = 2131230809;
        public static final int line3 = 2131230810;
        public static final int media_actions = 2131230814;
        public static final int none = 2131230821;
        public static final int normal = 2131230822;
        public static final int notification_background = 2131230823;

        public static final int notification_main_column = 2131230824;
        public static final int notification_main_column_container = 2131230825;
        public static final int right = 2131230833;
        public static final int right_icon = 2131230834;
        public static final int right_side = 2131230835;
        public static final int start = 2131230870;
        public static final int status_bar_latest_event_content = 2131230871;
        public static final int tag_transition_group = 2131230875;

        public static final int text = 2131230876;
        public static final int text2 = 2131230877;
        public static final int time = 2131230883;
        public static final int title = 2131230884;
        public static final int top = 2131230888;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296266;
    }

    public static final class layout {
        public static final int notification_action = 2131361834;
        public static final int notification_action_tombstone = 2131361835;
        public static final int notification_media_action = 2131361836;
        public static final int notification_media_cancel_action = 2131361837;
        public static final int notification_template_big_media = 2131361838;
        public static final int notification_template_big_media_custom = 2131361839;
        public static final int notification_template_big_media_narrow = 2131361840;

        public static final int notification_template_big_media_narrow_custom = 2131361841;
        public static final int notification_template_custom_big = 2131361842;
        public static final int notification_template_icon_group = 2131361843;
        public static final int notification_template_lines_media = 2131361844;
        public static final int notification_template_media = 2131361845;
        public static final int notification_template_media_custom = 2131361846;
        public static final int notification_template_part_chronometer = 2131361847;
        public static final int notification_template_part_time = 2131361848;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131492930;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558637;
        public static final int TextAppearance_Compat_Notification_Info = 2131558638;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558639;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558640;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558641;

        public static final int TextAppearance_Compat_Notification_Media = 2131558642;
        public static final int TextAppearance_Compat_Notification_Time = 2131558643;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558644;
        public static final int TextAppearance_Compat_Notification_Title = 2131558645;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558646;
        public static final int Widget_Compat_NotificationActionContainer = 2131558765;
        public static final int Widget_Compat_NotificationActionText = 2131558766;
        public static final int Widget_Support_CoordinatorLayout = 2131558778;
    }

    public static final class styleable {
        public static final int[] CoordinatorLayout = new int[]{R.attr.keylines,
                R.attr.statusBarBackground};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;

        public static final int[] CoordinatorLayout_Layout = new int[]{16842931,
                R.attr.layout_anchor, R.attr.layout_anchorGravity,
                R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges,
                R.attr.layout_insetEdge, R.attr.layout_keyline};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;

        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = new int[]{android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
