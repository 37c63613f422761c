package com.google.android.gms.ads;

public final class R {
	public static final class attr {
		public static final int adSize = 2130771968;
		public static final int adSizes = 2130771969;
		public static final int adUnitId = 2130771970;
		public static final int ambientEnabled = 2130771991;
		public static final int buttonSize = 2130771992;
		public static final int cameraBearing = 2130771976;
		public static final int cameraTargetLat = 2130771977;
		public static final int cameraTargetLng = 2130771978;
		public static final int cameraTilt = 2130771979;
		public static final int cameraZoom = 2130771980;
		public static final int circleCrop = 2130771974;
		public static final int colorScheme = 2130771993;
		public static final int imageAspectRatio = 2130771973;
		public static final int imageAspectRatioAdjust = 2130771972;
		public static final int liteMode = 2130771981;
		public static final int mapType = 2130771975;
		public static final int scopeUris = 2130771994;
		public static final int uiCompass = 2130771982;
		public static final int uiMapToolbar = 2130771990;
		public static final int uiRotateGestures = 2130771983;
		public static final int uiScrollGestures = 2130771984;
		public static final int uiTiltGestures = 2130771985;
		public static final int uiZoomControls = 2130771986;
		public static final int uiZoomGestures = 2130771987;
		public static final int useViewLifecycle = 2130771988;
		public static final int zOrderOnTop = 2130771989;
	}

	public static final class color {
		public static final int common_action_bar_splitter = 2131296275;
		public static final int common_google_signin_btn_text_dark = 2131296317;
		public static final int common_google_signin_btn_text_dark_default = 2131296276;
		public static final int common_google_signin_btn_text_dark_disabled = 2131296277;
		public static final int common_google_signin_btn_text_dark_focused = 2131296278;
		public static final int common_google_signin_btn_text_dark_pressed = 2131296279;
		public static final int common_google_signin_btn_text_light = 2131296318;
		public static final int common_google_signin_btn_text_light_default = 2131296280;
		public static final int common_google_signin_btn_text_light_disabled = 2131296281;
		public static final int common_google_signin_btn_text_light_focused = 2131296282;
		public static final int common_google_signin_btn_text_light_pressed = 2131296283;
		public static final int common_plus_signin_btn_text_dark = 2131296319;
		public static final int common_plus_signin_btn_text_dark_default = 2131296284;
		public static final int common_plus_signin_btn_text_dark_disabled = 2131296285;
		public static final int common_plus_signin_btn_text_dark_focused = 2131296286;
		public static final int common_plus_signin_btn_text_dark_pressed = 2131296287;
		public static final int common_plus_signin_btn_text_light = 2131296320;
		public static final int common_plus_signin_btn_text_light_default = 2131296288;
		public static final int common_plus_signin_btn_text_light_disabled = 2131296289;
		public static final int common_plus_signin_btn_text_light_focused = 2131296290;
		public static final int common_plus_signin_btn_text_light_pressed = 2131296291;
	}

	public static final class drawable {
		public static final int common_full_open_on_phone = 2130837566;
		public static final int common_google_signin_btn_icon_dark = 2130837567;
		public static final int common_google_signin_btn_icon_dark_disabled = 2130837568;
		public static final int common_google_signin_btn_icon_dark_focused = 2130837569;
		public static final int common_google_signin_btn_icon_dark_normal = 2130837570;
		public static final int common_google_signin_btn_icon_dark_pressed = 2130837571;
		public static final int common_google_signin_btn_icon_light = 2130837572;
		public static final int common_google_signin_btn_icon_light_disabled = 2130837573;
		public static final int common_google_signin_btn_icon_light_focused = 2130837574;
		public static final int common_google_signin_btn_icon_light_normal = 2130837575;
		public static final int common_google_signin_btn_icon_light_pressed = 2130837576;
		public static final int common_google_signin_btn_text_dark = 2130837577;
		public static final int common_google_signin_btn_text_dark_disabled = 2130837578;
		public static final int common_google_signin_btn_text_dark_focused = 2130837579;
		public static final int common_google_signin_btn_text_dark_normal = 2130837580;
		public static final int common_google_signin_btn_text_dark_pressed = 2130837581;
		public static final int common_google_signin_btn_text_light = 2130837582;
		public static final int common_google_signin_btn_text_light_disabled = 2130837583;
		public static final int common_google_signin_btn_text_light_focused = 2130837584;
		public static final int common_google_signin_btn_text_light_normal = 2130837585;
		public static final int common_google_signin_btn_text_light_pressed = 2130837586;
		public static final int common_ic_googleplayservices = 2130837587;
		public static final int common_plus_signin_btn_icon_dark = 2130837588;
		public static final int common_plus_signin_btn_icon_dark_disabled = 2130837589;
		public static final int common_plus_signin_btn_icon_dark_focused = 2130837590;
		public static final int common_plus_signin_btn_icon_dark_normal = 2130837591;
		public static final int common_plus_signin_btn_icon_dark_pressed = 2130837592;
		public static final int common_plus_signin_btn_icon_light = 2130837593;
		public static final int common_plus_signin_btn_icon_light_disabled = 2130837594;
		public static final int common_plus_signin_btn_icon_light_focused = 2130837595;
		public static final int common_plus_signin_btn_icon_light_normal = 2130837596;
		public static final int common_plus_signin_btn_icon_light_pressed = 2130837597;
		public static final int common_plus_signin_btn_text_dark = 2130837598;
		public static final int common_plus_signin_btn_text_dark_disabled = 2130837599;
		public static final int common_plus_signin_btn_text_dark_focused = 2130837600;
		public static final int common_plus_signin_btn_text_dark_normal = 2130837601;
		public static final int common_plus_signin_btn_text_dark_pressed = 2130837602;
		public static final int common_plus_signin_btn_text_light = 2130837603;
		public static final int common_plus_signin_btn_text_light_disabled = 2130837604;
		public static final int common_plus_signin_btn_text_light_focused = 2130837605;
		public static final int common_plus_signin_btn_text_light_normal = 2130837606;
		public static final int common_plus_signin_btn_text_light_pressed = 2130837607;
	}

	public static final class id {
		public static final int adjust_height = 2131558400;
		public static final int adjust_width = 2131558401;
		public static final int auto = 2131558410;
		public static final int dark = 2131558411;
		public static final int hybrid = 2131558403;
		public static final int icon_only = 2131558407;
		public static final int light = 2131558412;
		public static final int none = 2131558402;
		public static final int normal = 2131558404;
		public static final int satellite = 2131558405;
		public static final int standard = 2131558408;
		public static final int terrain = 2131558406;
		public static final int test = 2131558579;
		public static final int wide = 2131558409;
	}

	public static final class integer {
		public static final int google_play_services_version = 2131361794;
	}

	public static final class layout {
	}

	public static final class raw {
	}

	public static final class string {
		public static final int accept = 2131165240;
		public static final int auth_google_play_services_client_facebook_display_name = 2131165244;
		public static final int auth_google_play_services_client_google_display_name = 2131165245;
		public static final int common_google_play_services_api_unavailable_text = 2131165184;
		public static final int common_google_play_services_enable_button = 2131165185;
		public static final int common_google_play_services_enable_text = 2131165186;
		public static final int common_google_play_services_enable_title = 2131165187;
		public static final int common_google_play_services_install_button = 2131165188;
		public static final int common_google_play_services_install_text_phone = 2131165189;
		public static final int common_google_play_services_install_text_tablet = 2131165190;
		public static final int common_google_play_services_install_title = 2131165191;
		public static final int common_google_play_services_invalid_account_text = 2131165192;
		public static final int common_google_play_services_invalid_account_title = 2131165193;
		public static final int common_google_play_services_network_error_text = 2131165194;
		public static final int common_google_play_services_network_error_title = 2131165195;
		public static final int common_google_play_services_notification_ticker = 2131165196;
		public static final int common_google_play_services_restricted_profile_text = 2131165197;
		public static final int common_google_play_services_restricted_profile_title = 2131165198;
		public static final int common_google_play_services_sign_in_failed_text = 2131165199;
		public static final int common_google_play_services_sign_in_failed_title = 2131165200;
		public static final int common_google_play_services_unknown_issue = 2131165201;
		public static final int common_google_play_services_unsupported_text = 2131165202;
		public static final int common_google_play_services_unsupported_title = 2131165203;
		public static final int common_google_play_services_update_button = 2131165204;
		public static final int common_google_play_services_update_text = 2131165205;
		public static final int common_google_play_services_update_title = 2131165206;
		public static final int common_google_play_services_updating_text = 2131165207;
		public static final int common_google_play_services_updating_title = 2131165208;
		public static final int common_google_play_services_wear_update_text = 2131165209;
		public static final int common_open_on_phone = 2131165210;
		public static final int common_signin_button_text = 2131165211;
		public static final int common_signin_button_text_long = 2131165212;
		public static final int create_calendar_message = 2131165250;
		public static final int create_calendar_title = 2131165251;
		public static final int decline = 2131165252;
		public static final int store_picture_message = 2131165277;
		public static final int store_picture_title = 2131165278;
	}

	public static final class style {
		public static final int Theme_IAPTheme = 2131427335;
	}

	public static final class styleable {
		public static final int[] AdsAttrs;
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;

		public static final int[] LoadingImageView;
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;

		public static final int[] MapAttrs;
		public static final int MapAttrs_ambientEnabled = 16;
		public static final int MapAttrs_cameraBearing = 1;
		public static final int MapAttrs_cameraTargetLat = 2;
		public static final int MapAttrs_cameraTargetLng = 3;
		public static final int MapAttrs_cameraTilt = 4;
		public static final int MapAttrs_cameraZoom = 5;
		public static final int MapAttrs_liteMode = 6;
		public static final int MapAttrs_mapType = 0;
		public static final int MapAttrs_uiCompass = 7;
		public static final int MapAttrs_uiMapToolbar = 15;
		public static final int MapAttrs_uiRotateGestures = 8;
		public static final int MapAttrs_uiScrollGestures = 9;
		public static final int MapAttrs_uiTiltGestures = 10;
		public static final int MapAttrs_uiZoomControls = 11;
		public static final int MapAttrs_uiZoomGestures = 12;
		public static final int MapAttrs_useViewLifecycle = 13;
		public static final int MapAttrs_zOrderOnTop = 14;
		public static final int[] SignInButton;
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;

		static {
			AdsAttrs = new int[]{2130771968, 2130771969, 2130771970};
			LoadingImageView = new int[]{2130771972, 2130771973, 2130771974};
			MapAttrs = new int[]{2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991};
			SignInButton = new int[]{2130771992, 2130771993, 2130771994};
		}
	}
}
