package com.miralor;

public final class R {
    public static final class string {
        public static final int app_dialog_reminder_later = 2131427328;

        public static final int app_update_guide_switch_summary = 2131427330;

        public static final int app_update_guide_switch_title = 2131427331;

        public static final int app_update_manual_check_fail_toast = 2131427332;

        public static final int app_update_manual_check_no_update_toast = 2131427333;

        public static final int app_update_normal_install_content = 2131427334;

        public static final int app_update_normal_install_title = 2131427335;

        public static final int neptune_empty = 2131427341;

        public static final int nox_download_failed_toast = 2131427346;

        public static final int nox_guide_ok = 2131427347;

        public static final int nox_guide_text_content = 2131427348;

        public static final int nox_manual_check_sj_toast = 2131427349;

        public static final int nox_silent_az_toast = 2131427350;

        public static final int nox_start_download_toast = 2131427351;
    }

    public static final class style {
        public static final int GuideActivity = 2131492867;
        public static final int ManualApkUpdateDialogActivity = 2131492868;
    }

    public static final class layout {
        public static final int nox_az_toast = 2131296276;
        public static final int nox_dialog = 2131296277;
        public static final int nox_notification = 2131296278;
        public static final int nox_notification_big_picture = 2131296279;
        public static final int nox_unknown_source_guide = 2131296280;
    }

    public static final class id {
        public static final int app_update_guide_ok = 2131165191;
        public static final int app_update_notification_content = 2131165192;
        public static final int app_update_notification_icon = 2131165193;
        public static final int app_update_notification_large_image = 2131165194;
        public static final int app_update_notification_title = 2131165195;
        public static final int common_dialog_button_container = 2131165205;
        public static final int nox_az_toast_content = 2131165236;
        public static final int nox_az_toast_title = 2131165237;
        public static final int nox_dialog_content = 2131165238;
        public static final int nox_dialog_img = 2131165239;
        public static final int nox_dialog_neg_button = 2131165240;
        public static final int nox_dialog_pos_button = 2131165241;
        public static final int nox_dialog_title = 2131165242;
        public static final int nox_guide_banner = 2131165243;
        public static final int nox_guide_dialog_content = 2131165244;
    }

    public static final class drawable {
        public static final int nox_az_toast = 2131099666;
        public static final int nox_dialog_bg = 2131099667;
        public static final int nox_guide_banner = 2131099668;
        public static final int nox_notification_bg = 2131099669;
        public static final int nox_small_icon = 2131099670;
    }

    public static final class dimen {
        public static final int nox_guide_ok_text_margin_horizon = 2131034135;
        public static final int nox_guide_ok_text_margin_vertical = 2131034136;

        public static final int nox_guide_summary_size = 2131034137;
        public static final int nox_guide_text_content_margin_horizon = 2131034138;
        public static final int nox_guide_text_content_margin_vertical = 2131034139;
        public static final int nox_guide_text_content_size = 2131034140;

        public static final int nox_guide_title_size = 2131034141;
    }

    public static final class color {
        public static final int app_update_accent_color = 2130968576;
    }
}
