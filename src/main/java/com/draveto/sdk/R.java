package com.draveto.sdk;

public final class R {
    public static final class attr {
        public static final int imageAspectRatioAdjust=0x7f0100f7;
        public static final int imageAspectRatio=0x7f0100f8;
        public static final int circleCrop=0x7f0100f9;
        public static final int mapType=0x7f0100fb;
        public static final int cameraBearing=0x7f0100fc;
        public static final int cameraTargetLat=0x7f0100fd;
        public static final int cameraTargetLng=0x7f0100fe;
        public static final int cameraTilt=0x7f0100ff;
        public static final int cameraZoom=0x7f010100;
        public static final int liteMode=0x7f010101;
        public static final int uiCompass=0x7f010102;
        public static final int uiRotateGestures=0x7f010103;
        public static final int uiScrollGestures=0x7f010104;
        public static final int uiTiltGestures=0x7f010105;
        public static final int uiZoomControls=0x7f010106;
        public static final int uiZoomGestures=0x7f010107;
        public static final int useViewLifecycle=0x7f010108;
        public static final int zOrderOnTop=0x7f010109;
        public static final int uiMapToolbar=0x7f01010a;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f0d0040;
        public static final int common_signin_btn_dark_text_default=0x7f0d0041;
        public static final int common_signin_btn_dark_text_disabled=0x7f0d0042;
        public static final int common_signin_btn_dark_text_focused=0x7f0d0043;
        public static final int common_signin_btn_dark_text_pressed=0x7f0d0044;
        public static final int common_signin_btn_default_background=0x7f0d0045;
        public static final int common_signin_btn_light_text_default=0x7f0d0046;
        public static final int common_signin_btn_light_text_disabled=0x7f0d0047;
        public static final int common_signin_btn_light_text_focused=0x7f0d0048;
        public static final int common_signin_btn_light_text_pressed=0x7f0d0049;
        public static final int common_signin_btn_text_dark=0x7f0d00df;
        public static final int common_signin_btn_text_light=0x7f0d00e0;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090019;
        public static final int activity_vertical_margin=0x7f090051;
    }
    public static final class drawable {
        public static final int app_icon=0x7f02004d;
        public static final int common_full_open_on_phone=0x7f0200b0;
        public static final int common_ic_googleplayservices=0x7f0200b1;
        public static final int common_signin_btn_icon_dark=0x7f0200b8;
        public static final int common_signin_btn_icon_disabled_dark=0x7f0200b9;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f0200ba;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f0200bb;
        public static final int common_signin_btn_icon_disabled_light=0x7f0200bc;
        public static final int common_signin_btn_icon_focus_dark=0x7f0200bd;
        public static final int common_signin_btn_icon_focus_light=0x7f0200be;
        public static final int common_signin_btn_icon_light=0x7f0200bf;
        public static final int common_signin_btn_icon_normal_dark=0x7f0200c0;
        public static final int common_signin_btn_icon_normal_light=0x7f0200c1;
        public static final int common_signin_btn_icon_pressed_dark=0x7f0200c2;
        public static final int common_signin_btn_icon_pressed_light=0x7f0200c3;
        public static final int common_signin_btn_text_dark=0x7f0200c4;
        public static final int common_signin_btn_text_disabled_dark=0x7f0200c5;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f0200c6;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f0200c7;
        public static final int common_signin_btn_text_disabled_light=0x7f0200c8;
        public static final int common_signin_btn_text_focus_dark=0x7f0200c9;
        public static final int common_signin_btn_text_focus_light=0x7f0200ca;
        public static final int common_signin_btn_text_light=0x7f0200cb;
        public static final int common_signin_btn_text_normal_dark=0x7f0200cc;
        public static final int common_signin_btn_text_normal_light=0x7f0200cd;
        public static final int common_signin_btn_text_pressed_dark=0x7f0200ce;
        public static final int common_signin_btn_text_pressed_light=0x7f0200cf;
        public static final int ic_plusone_medium_off_client=0x7f0200f5;
        public static final int ic_plusone_small_off_client=0x7f0200f6;
        public static final int ic_plusone_standard_off_client=0x7f0200f7;
        public static final int ic_plusone_tall_off_client=0x7f0200f8;
        public static final int powered_by_google_dark=0x7f020139;
        public static final int powered_by_google_light=0x7f02013a;
    }
    public static final class id {
        public static final int action_settings=0x7f0e05ae;
        public static final int adjust_height=0x7f0e003a;
        public static final int adjust_width=0x7f0e003b;
        public static final int hybrid=0x7f0e003c;
        public static final int none=0x7f0e0015;
        public static final int normal=0x7f0e0011;
        public static final int satellite=0x7f0e003d;
        public static final int terrain=0x7f0e003e;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0b0006;
    }
    public static final class layout {
        public static final int activity_main=0x7f03001c;
    }
    public static final class menu {
        public static final int menu_main=0x7f0f0005;
    }
    public static final class string {
        public static final int action_settings=0x7f07009b;
        public static final int app_name=0x7f0700bd;
        public static final int auth_google_play_services_client_facebook_display_name=0x7f0700c1;
        public static final int auth_google_play_services_client_google_display_name=0x7f0700c2;
        public static final int common_android_wear_notification_needs_update_text=0x7f070024;
        public static final int common_android_wear_update_text=0x7f070025;
        public static final int common_android_wear_update_title=0x7f070026;
        public static final int common_google_play_services_api_unavailable_text=0x7f070027;
        public static final int common_google_play_services_enable_button=0x7f070028;
        public static final int common_google_play_services_enable_text=0x7f070029;
        public static final int common_google_play_services_enable_title=0x7f07002a;
        public static final int common_google_play_services_error_notification_requested_by_msg=0x7f07002b;
        public static final int common_google_play_services_install_button=0x7f07002c;
        public static final int common_google_play_services_install_text_phone=0x7f07002d;
        public static final int common_google_play_services_install_text_tablet=0x7f07002e;
        public static final int common_google_play_services_install_title=0x7f07002f;
        public static final int common_google_play_services_invalid_account_text=0x7f070030;
        public static final int common_google_play_services_invalid_account_title=0x7f070031;
        public static final int common_google_play_services_needs_enabling_title=0x7f070032;
        public static final int common_google_play_services_network_error_text=0x7f070033;
        public static final int common_google_play_services_network_error_title=0x7f070034;
        public static final int common_google_play_services_notification_needs_update_title=0x7f070035;
        public static final int common_google_play_services_notification_ticker=0x7f070036;
        public static final int common_google_play_services_sign_in_failed_text=0x7f070037;
        public static final int common_google_play_services_sign_in_failed_title=0x7f070038;
        public static final int common_google_play_services_unknown_issue=0x7f070039;
        public static final int common_google_play_services_unsupported_text=0x7f07003a;
        public static final int common_google_play_services_unsupported_title=0x7f07003b;
        public static final int common_google_play_services_update_button=0x7f07003c;
        public static final int common_google_play_services_update_text=0x7f07003d;
        public static final int common_google_play_services_update_title=0x7f07003e;
        public static final int common_google_play_services_updating_text=0x7f07003f;
        public static final int common_google_play_services_updating_title=0x7f070040;
        public static final int common_open_on_phone=0x7f070041;
        public static final int common_signin_button_text=0x7f070042;
        public static final int common_signin_button_text_long=0x7f070043;
        public static final int gcm_preferences=0x7f070170;
        public static final int hello_world=0x7f07017b;
    }
    public static final class style {
        public static final int AppTheme=0x7f0a0039;
    }
    public static final class styleable {
        /** Attributes that can be used with a LoadingImageView.
           @see #LoadingImageView_circleCrop
           @see #LoadingImageView_imageAspectRatio
           @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int[] LoadingImageView = {
            0x7f0100f7, 0x7f0100f8, 0x7f0100f9
        };
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#circleCrop}
          attribute's value can be found in the {@link #LoadingImageView} array.
        */
        public static final int LoadingImageView_circleCrop = 2;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#imageAspectRatio}
          attribute's value can be found in the {@link #LoadingImageView} array.
        */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#imageAspectRatioAdjust}
          attribute's value can be found in the {@link #LoadingImageView} array.
        */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /** Attributes that can be assigned to a map.
           @see #MapAttrs_cameraBearing
           @see #MapAttrs_cameraTargetLat
           @see #MapAttrs_cameraTargetLng
           @see #MapAttrs_cameraTilt
           @see #MapAttrs_cameraZoom
           @see #MapAttrs_liteMode
           @see #MapAttrs_mapType
           @see #MapAttrs_uiCompass
           @see #MapAttrs_uiMapToolbar
           @see #MapAttrs_uiRotateGestures
           @see #MapAttrs_uiScrollGestures
           @see #MapAttrs_uiTiltGestures
           @see #MapAttrs_uiZoomControls
           @see #MapAttrs_uiZoomGestures
           @see #MapAttrs_useViewLifecycle
           @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs = {
            0x7f0100fb, 0x7f0100fc, 0x7f0100fd, 0x7f0100fe,
            0x7f0100ff, 0x7f010100, 0x7f010101, 0x7f010102,
            0x7f010103, 0x7f010104, 0x7f010105, 0x7f010106,
            0x7f010107, 0x7f010108, 0x7f010109, 0x7f01010a
        };
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#cameraBearing}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#cameraTargetLat}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#cameraTargetLng}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#cameraTilt}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#cameraZoom}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#liteMode}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_liteMode = 6;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#mapType}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_mapType = 0;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#uiCompass}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_uiCompass = 7;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#uiMapToolbar}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_uiMapToolbar = 15;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#uiRotateGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_uiRotateGestures = 8;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#uiScrollGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_uiScrollGestures = 9;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#uiTiltGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_uiTiltGestures = 10;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#uiZoomControls}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_uiZoomControls = 11;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#uiZoomGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_uiZoomGestures = 12;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#useViewLifecycle}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_useViewLifecycle = 13;
        /**
          <p>This symbol is the offset where the {@link com.draveto.sdk.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static final int MapAttrs_zOrderOnTop = 14;
    }
}
