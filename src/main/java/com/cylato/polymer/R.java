package com.cylato.polymer;

public final class R {

	public static final class attr {
		/**如果是AdView的属性，定义的广告大小
		 */
		public static final int adSize = 0x7f020000;
		/**如果是PublisherAdView的属性， 则定义为可控多个广告大小
		 */
		public static final int adSizes = 0x7f020001;
		/**广告的adUnitId
		 */
		public static final int adUnitId = 0x7f020002;
		public static final int autoMarquee = 0x7f020003;
		public static final int drawableBottomHeight = 0x7f020004;
		public static final int drawableBottomWidth = 0x7f020005;
		public static final int drawableLeftHeight = 0x7f020006;
		public static final int drawableLeftWidth = 0x7f020007;
		public static final int drawableRightHeight = 0x7f020008;
		public static final int drawableRightWidth = 0x7f020009;
		public static final int drawableTint = 0x7f02000a;
		public static final int drawableTopHeight = 0x7f02000b;
		public static final int drawableTopWidth = 0x7f02000c;
		public static final int font = 0x7f02000d;
		public static final int fontProviderAuthority = 0x7f02000e;
		public static final int fontProviderCerts = 0x7f02000f;
		public static final int fontProviderFetchStrategy = 0x7f020010;
		public static final int fontProviderFetchTimeout = 0x7f020011;
		public static final int fontProviderPackage = 0x7f020012;
		public static final int fontProviderQuery = 0x7f020013;
		public static final int fontStyle = 0x7f020014;
		public static final int fontWeight = 0x7f020015;
		public static final int iconChar = 0x7f020016;
		public static final int iconColor = 0x7f020017;
		public static final int iconShadowColor = 0x7f020018;
		public static final int iconShadowDx = 0x7f020019;
		public static final int iconShadowDy = 0x7f02001a;
		public static final int iconShadowRadius = 0x7f02001b;
		public static final int iconSize = 0x7f02001c;
		public static final int layoutManager = 0x7f02001d;
		public static final int reverseLayout = 0x7f02001e;
		public static final int spanCount = 0x7f02001f;
		public static final int stackFromEnd = 0x7f020020;
	}
	public static final class string {
		public static final int app_dialog_reminder_later = 0x7f0b0000;
		public static final int app_name = 0x7f0b0001;
		public static final int app_update_guide_switch_summary = 0x7f0b0002;
		public static final int app_update_guide_switch_title = 0x7f0b0003;
		public static final int app_update_manual_check_fail_toast = 0x7f0b0004;
		public static final int app_update_manual_check_no_update_toast = 0x7f0b0005;
		public static final int app_update_normal_install_content = 0x7f0b0006;
		public static final int app_update_normal_install_title = 0x7f0b0007;
		public static final int common_google_play_services_unknown_issue = 0x7f0b0008;
		public static final int download_no_application_title = 0x7f0b0009;
		public static final int download_percent = 0x7f0b000a;
		public static final int download_unknown_title = 0x7f0b000b;
		public static final int interlakentest = 0x7f0b000c;
		public static final int neptune_empty = 0x7f0b000d;
		public static final int notification_download_complete = 0x7f0b000e;
		public static final int notification_download_failed = 0x7f0b000f;
		public static final int notification_need_wifi_for_size = 0x7f0b0010;
		public static final int notify_text = 0x7f0b0011;
		public static final int nox_download_failed_toast = 0x7f0b0012;
		public static final int nox_guide_ok = 0x7f0b0013;
		public static final int nox_guide_text_content = 0x7f0b0014;
		public static final int nox_manual_check_sj_toast = 0x7f0b0015;
		public static final int nox_silent_az_toast = 0x7f0b0016;
		public static final int nox_start_download_toast = 0x7f0b0017;
		public static final int s1 = 0x7f0b0018;
		public static final int s2 = 0x7f0b0019;
		public static final int s3 = 0x7f0b001a;
		public static final int s4 = 0x7f0b001b;
		public static final int s5 = 0x7f0b001c;
		public static final int s6 = 0x7f0b001d;
		public static final int s7 = 0x7f0b001e;
		public static final int status_bar_notification_info_overflow = 0x7f0b001f;
	}
	public static final class color {
		public static final int app_update_accent_color = 0x7f040000;
		public static final int clean_func_card_button_bg_purple = 0x7f040001;
		public static final int clean_title_bar_bg = 0x7f040002;
		public static final int notification_action_color_filter = 0x7f040003;
		public static final int notification_icon_bg_color = 0x7f040004;
		public static final int notification_material_background_media_default_color = 0x7f040005;
		public static final int notify_btn_blue = 0x7f040006;
		public static final int notify_text_black = 0x7f040007;
		public static final int notify_text_gray = 0x7f040008;
		public static final int primary_text_default_material_dark = 0x7f040009;
		public static final int ripple_material_light = 0x7f04000a;
		public static final int secondary_text_default_material_dark = 0x7f04000b;
		public static final int secondary_text_default_material_light = 0x7f04000c;
		public static final int translucent = 0x7f04000d;
		public static final int uma_dialog_button_normal = 0x7f04000e;
		public static final int uma_dialog_button_pressed_bg = 0x7f04000f;
		public static final int uma_dialog_button_strong_introduce_bg = 0x7f040010;
		public static final int uma_dialog_button_strong_introduce_pressed_bg = 0x7f040011;
		public static final int uma_dialog_button_weak_introduce = 0x7f040012;
		/**uma_common_dialog专用，
		 */
		public static final int uma_dialog_content = 0x7f040013;
		/**uma_common_dialog专用
		 */
		public static final int uma_dialog_title = 0x7f040014;
		public static final int uma_text_color = 0x7f040015;
		public static final int white = 0x7f040016;
	}
	public static final class mipmap {
		public static final int app_icon = 0x7f0a0000;
		public static final int app_icon_round = 0x7f0a0001;
		public static final int default_banner = 0x7f0a0002;
		public static final int ic_launcher_background = 0x7f0a0003;
		public static final int icon_notify_arrorw = 0x7f0a0004;
		public static final int icon_notify_bg = 0x7f0a0005;
		public static final int icon_notify_logo = 0x7f0a0006;
	}

	public static final class layout {
		public static final int game_banner_ad_layout = 0x7f090000;
		public static final int game_native_ad_layout = 0x7f090001;
		public static final int game_notification_one = 0x7f090002;
		public static final int game_notification_three = 0x7f090003;
		public static final int game_notification_two = 0x7f090004;
		public static final int notification_action = 0x7f090005;
		public static final int notification_action_tombstone = 0x7f090006;
		public static final int notification_media_action = 0x7f090007;
		public static final int notification_media_cancel_action = 0x7f090008;
		public static final int notification_template_big_media = 0x7f090009;
		public static final int notification_template_big_media_custom = 0x7f09000a;
		public static final int notification_template_big_media_narrow = 0x7f09000b;
		public static final int notification_template_big_media_narrow_custom = 0x7f09000c;
		public static final int notification_template_custom_big = 0x7f09000d;
		public static final int notification_template_icon_group = 0x7f09000e;
		public static final int notification_template_lines_media = 0x7f09000f;
		public static final int notification_template_media = 0x7f090010;
		public static final int notification_template_media_custom = 0x7f090011;
		public static final int notification_template_part_chronometer = 0x7f090012;
		public static final int notification_template_part_time = 0x7f090013;
		public static final int nox_az_toast = 0x7f090014;
		public static final int nox_dialog = 0x7f090015;
		public static final int nox_notification = 0x7f090016;
		public static final int nox_notification_big_picture = 0x7f090017;
		public static final int nox_unknown_source_guide = 0x7f090018;
		public static final int uma_common_dialog = 0x7f090019;
	}
	public static final class integer {
		public static final int _test_ = 0x7f080000;
		public static final int cancel_button_image_alpha = 0x7f080001;
		public static final int google_play_services_version = 0x7f080002;
		public static final int status_bar_notification_info_maxnum = 0x7f080003;
	}

	public static final class drawable {
		public static final int cancel = 0x7f060000;
		public static final int game_banner_call_to_action = 0x7f060001;
		public static final int game_native_ad_icon_bg = 0x7f060002;
		public static final int game_native_call_to_action = 0x7f060003;
		public static final int ic_launcher = 0x7f060004;
		public static final int notification_action_background = 0x7f060005;
		public static final int notification_bg = 0x7f060006;
		public static final int notification_bg_low = 0x7f060007;
		public static final int notification_bg_low_normal = 0x7f060008;
		public static final int notification_bg_low_pressed = 0x7f060009;
		public static final int notification_bg_normal = 0x7f06000a;
		public static final int notification_bg_normal_pressed = 0x7f06000b;
		public static final int notification_icon_background = 0x7f06000c;
		public static final int notification_template_icon_bg = 0x7f06000d;
		public static final int notification_template_icon_low_bg = 0x7f06000e;
		public static final int notification_tile_bg = 0x7f06000f;
		public static final int notify_btn_bg = 0x7f060010;
		public static final int notify_panel_notification_icon_bg = 0x7f060011;
		public static final int nox_az_toast = 0x7f060012;
		public static final int nox_dialog_bg = 0x7f060013;
		public static final int nox_guide_banner = 0x7f060014;
		public static final int nox_notification_bg = 0x7f060015;
		public static final int nox_small_icon = 0x7f060016;
		public static final int selector_notify_bg = 0x7f060017;
		public static final int stat_sys_download_anim = 0x7f060018;
		public static final int stat_sys_warning = 0x7f060019;
		public static final int uma_common_dialog_bg = 0x7f06001a;
		public static final int uma_common_dialog_bottom_bg = 0x7f06001b;
		public static final int uma_common_dialog_button_bg = 0x7f06001c;
		/**uma_common_dialog专用, uma弹框ListView的selector
		 */
		public static final int uma_selector_common_dialog_item = 0x7f06001d;
		/**uma_common_dialog专用,强介绍按钮的Selecotr
		 */
		public static final int uma_selector_common_dialog_strong_introduce_button = 0x7f06001e;
	}
	public static final class id {
		public static final int action0 = 0x7f070000;
		public static final int action_container = 0x7f070001;
		public static final int action_divider = 0x7f070002;
		public static final int action_image = 0x7f070003;
		public static final int action_text = 0x7f070004;
		public static final int actions = 0x7f070005;
		public static final int adchoice = 0x7f070006;
		public static final int app_update_guide_ok = 0x7f070007;
		public static final int app_update_notification_content = 0x7f070008;
		public static final int app_update_notification_icon = 0x7f070009;
		public static final int app_update_notification_large_image = 0x7f07000a;
		public static final int app_update_notification_title = 0x7f07000b;
		public static final int async = 0x7f07000c;
		public static final int blocking = 0x7f07000d;
		public static final int button_install = 0x7f07000e;
		public static final int button_summary = 0x7f07000f;
		public static final int button_summary_banner = 0x7f070010;
		public static final int cancel_action = 0x7f070011;
		public static final int chronometer = 0x7f070012;
		public static final int clean_notify_root = 0x7f070013;
		public static final int clean_notify_title = 0x7f070014;
		public static final int common_dialog_button_container = 0x7f070015;
		public static final int common_dialog_close_button = 0x7f070016;
		public static final int common_dialog_content = 0x7f070017;
		/**UMA_dialog_common, 表示提示按钮xml中的id
		 */
		public static final int common_dialog_negative_button = 0x7f070018;
		/**UMA_dialog_common, 表示提示按钮xml中的id
		 */
		public static final int common_dialog_positive_button = 0x7f070019;
		public static final int common_dialog_strong_introduce_button = 0x7f07001a;
		public static final int common_dialog_title = 0x7f07001b;
		public static final int common_dialog_title_content_container = 0x7f07001c;
		public static final int common_dialog_top_close_button = 0x7f07001d;
		public static final int common_dialog_top_image = 0x7f07001e;
		public static final int common_dialog_view_top_container = 0x7f07001f;
		public static final int end_padder = 0x7f070020;
		public static final int forever = 0x7f070021;
		public static final int game_ad_banner = 0x7f070022;
		public static final int icon = 0x7f070023;
		public static final int icon_group = 0x7f070024;
		public static final int imageView_icon = 0x7f070025;
		public static final int info = 0x7f070026;
		public static final int italic = 0x7f070027;
		public static final int item_touch_helper_previous_elevation = 0x7f070028;
		public static final int iv_notify_app_bg = 0x7f070029;
		public static final int iv_notify_app_icon = 0x7f07002a;
		public static final int line1 = 0x7f07002b;
		public static final int line3 = 0x7f07002c;
		public static final int ll_top = 0x7f07002d;
		public static final int mediaView_banner = 0x7f07002e;
		public static final int media_actions = 0x7f07002f;
		public static final int normal = 0x7f070030;
		public static final int notification_background = 0x7f070031;
		public static final int notification_main_column = 0x7f070032;
		public static final int notification_main_column_container = 0x7f070033;
		public static final int nox_az_toast_content = 0x7f070034;
		public static final int nox_az_toast_title = 0x7f070035;
		public static final int nox_dialog_content = 0x7f070036;
		public static final int nox_dialog_img = 0x7f070037;
		public static final int nox_dialog_neg_button = 0x7f070038;
		public static final int nox_dialog_pos_button = 0x7f070039;
		public static final int nox_dialog_title = 0x7f07003a;
		public static final int nox_guide_banner = 0x7f07003b;
		public static final int nox_guide_dialog_content = 0x7f07003c;
		public static final int result_root_view = 0x7f07003d;
		public static final int right_icon = 0x7f07003e;
		public static final int right_side = 0x7f07003f;
		public static final int status_bar_latest_event_content = 0x7f070040;
		public static final int text = 0x7f070041;
		public static final int text2 = 0x7f070042;
		public static final int textview_summary = 0x7f070043;
		public static final int textview_title = 0x7f070044;
		public static final int time = 0x7f070045;
		public static final int title = 0x7f070046;
		public static final int tv_ad_tag = 0x7f070047;
		public static final int tv_notify_app_name = 0x7f070048;
		public static final int uma_key_bitmap = 0x7f070049;
		/**imageloader专用
		 */
		public static final int uma_task_id_for_loading_image = 0x7f07004a;
	}
	public static final class dimen {

		public static final int compat_button_inset_horizontal_material = 0x7f050000;
		public static final int compat_button_inset_vertical_material = 0x7f050001;
		public static final int compat_button_padding_horizontal_material = 0x7f050002;
		public static final int compat_button_padding_vertical_material = 0x7f050003;
		public static final int compat_control_corner_material = 0x7f050004;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f050005;
		public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f050006;
		public static final int item_touch_helper_swipe_escape_velocity = 0x7f050007;
		public static final int notification_action_icon_size = 0x7f050008;
		public static final int notification_action_text_size = 0x7f050009;
		public static final int notification_big_circle_margin = 0x7f05000a;
		public static final int notification_content_margin_start = 0x7f05000b;
		public static final int notification_large_icon_height = 0x7f05000c;
		public static final int notification_large_icon_width = 0x7f05000d;
		public static final int notification_main_column_padding_top = 0x7f05000e;
		public static final int notification_media_narrow_margin = 0x7f05000f;
		public static final int notification_right_icon_size = 0x7f050010;
		public static final int notification_right_side_padding_top = 0x7f050011;
		public static final int notification_small_icon_background_padding = 0x7f050012;
		public static final int notification_small_icon_size_as_large = 0x7f050013;
		public static final int notification_subtext_size = 0x7f050014;
		public static final int notification_top_pad = 0x7f050015;
		public static final int notification_top_pad_large_text = 0x7f050016;
		public static final int nox_guide_ok_text_margin_horizon = 0x7f050017;
		public static final int nox_guide_ok_text_margin_vertical = 0x7f050018;
		public static final int nox_guide_summary_size = 0x7f050019;
		public static final int nox_guide_text_content_margin_horizon = 0x7f05001a;
		public static final int nox_guide_text_content_margin_vertical = 0x7f05001b;
		public static final int nox_guide_text_content_size = 0x7f05001c;
		public static final int nox_guide_title_size = 0x7f05001d;
		/**弹框按钮文字大小
		 */
		public static final int uma_button_text_size = 0x7f05001e;
		public static final int uma_card_button_height = 0x7f05001f;
		/**弹框z坐标
		 */
		public static final int uma_depth_z_1 = 0x7f050020;
		public static final int uma_depth_z_2 = 0x7f050021;
		public static final int uma_depth_z_3 = 0x7f050022;
		public static final int uma_dialog_btn_height_min = 0x7f050023;
		public static final int uma_dialog_btn_width_min = 0x7f050024;
		/**弹框的Elevation
		 */
		public static final int uma_dialog_shadow_size_max = 0x7f050025;
		public static final int uma_list_item_height_single_line_min = 0x7f050026;
		/**常用的padding
		 */
		public static final int uma_padding = 0x7f050027;
		public static final int uma_padding_big = 0x7f050028;
		public static final int uma_padding_extra_small = 0x7f050029;
		public static final int uma_padding_small = 0x7f05002a;
		public static final int uma_sp12 = 0x7f05002b;
		public static final int uma_sp14 = 0x7f05002c;
		public static final int uma_sp16 = 0x7f05002d;
		public static final int uma_sp20 = 0x7f05002e;
		public static final int uma_system_status_bar_height = 0x7f05002f;
		public static final int uma_text_size_group = 0x7f050030;
		public static final int uma_text_size_list = 0x7f050031;
		/**字体大小
		 */
		public static final int uma_text_size_primary = 0x7f050032;
		public static final int uma_text_size_secondary = 0x7f050033;
		public static final int uma_text_size_tip = 0x7f050034;
		public static final int uma_text_size_title = 0x7f050035;
	}
	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 0x7f030000;
	}

	public static final class anim {
		/**uma弹框的从下到上的弹出动画
		 */
		public static final int slide_in_bottom = 0x7f010000;
	}
	public static final class style {

		public static final int AppBaseTheme = 0x7f0c0000;
		public static final int AppTheme = 0x7f0c0001;
		public static final int BaseUnityTheme = 0x7f0c0002;
		public static final int GuideActivity = 0x7f0c0003;
		public static final int ManualApkUpdateDialogActivity = 0x7f0c0004;
		public static final int TextAppearance_Compat_Notification = 0x7f0c0005;
		public static final int TextAppearance_Compat_Notification_Info = 0x7f0c0006;
		public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0c0007;
		public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0c0008;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0c0009;
		public static final int TextAppearance_Compat_Notification_Media = 0x7f0c000a;
		public static final int TextAppearance_Compat_Notification_Time = 0x7f0c000b;
		public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0c000c;
		public static final int TextAppearance_Compat_Notification_Title = 0x7f0c000d;
		public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0c000e;
		public static final int Theme_IAPTheme = 0x7f0c000f;
		/**UMA_common_dialog样式
		 */
		public static final int UMA_CommonDialog = 0x7f0c0010;
		public static final int UnityThemeSelector = 0x7f0c0011;
		public static final int UnityThemeSelector_Translucent = 0x7f0c0012;
		public static final int Widget_Compat_NotificationActionContainer = 0x7f0c0013;
		public static final int Widget_Compat_NotificationActionText = 0x7f0c0014;
	}
	public static final class styleable {
		public static final int[] AdsAttrs = {
			0x7f020000, 0x7f020001, 0x7f020002
		};
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int[] EnhancedTextView = {
			0x7f020003, 0x7f020004, 0x7f020005, 0x7f020006, 0x7f020007,
			0x7f020008, 0x7f020009, 0x7f02000a, 0x7f02000b, 0x7f02000c
		};
		public static final int EnhancedTextView_autoMarquee = 0;
		public static final int EnhancedTextView_drawableBottomHeight = 1;
		public static final int EnhancedTextView_drawableBottomWidth = 2;
		public static final int EnhancedTextView_drawableLeftHeight = 3;
		public static final int EnhancedTextView_drawableLeftWidth = 4;
		public static final int EnhancedTextView_drawableRightHeight = 5;
		public static final int EnhancedTextView_drawableRightWidth = 6;
		public static final int EnhancedTextView_drawableTint = 7;
		public static final int EnhancedTextView_drawableTopHeight = 8;
		public static final int EnhancedTextView_drawableTopWidth = 9;
		public static final int[] FontFamily = {
			0x7f02000e, 0x7f02000f, 0x7f020010, 0x7f020011, 0x7f020012,
			0x7f020013
		};
		public static final int[] FontFamilyFont = {
			0x7f02000d, 0x7f020014, 0x7f020015
		};
		public static final int FontFamilyFont_font = 0;
		public static final int FontFamilyFont_fontStyle = 1;
		public static final int FontFamilyFont_fontWeight = 2;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		public static final int[] IconicView = {
			0x7f020016, 0x7f020017, 0x7f020018, 0x7f020019, 0x7f02001a,
			0x7f02001b, 0x7f02001c
		};
		public static final int IconicView_iconChar = 0;
		public static final int IconicView_iconColor = 1;
		public static final int IconicView_iconShadowColor = 2;
		public static final int IconicView_iconShadowDx = 3;
		public static final int IconicView_iconShadowDy = 4;
		public static final int IconicView_iconShadowRadius = 5;
		public static final int IconicView_iconSize = 6;
		public static final int[] RecyclerView = {
			0x010100c4, 0x010100f1, 0x7f02001d, 0x7f02001e, 0x7f02001f,
			0x7f020020
		};
		public static final int RecyclerView_android_descendantFocusability = 1;
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 2;
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_spanCount = 4;
		public static final int RecyclerView_stackFromEnd = 5;
	}
}
