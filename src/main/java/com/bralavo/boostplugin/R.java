package com.bralavo.boostplugin;

public final class R {

	public static final class anim {
		public static final int bralavo_boost_dialog_in = 2130771978;
		public static final int bralavo_boost_dialog_out = 2130771979;
	}

	public static final class drawable {
		public static final int bralavo_boost_ad_star = 2131165327;
		public static final int bralavo_boost_ad_star_gray = 2131165328;
		public static final int bralavo_boost_back_bg = 2131165329;
		public static final int bralavo_boost_icon_back = 2131165330;
		public static final int bralavo_boost_rotate_icon = 2131165331;
	}

	public static final class id {
		public static final int bralavo_assiset_touch_switch_desc = 2131230840;
		public static final int bralavo_boost_ad_desc = 2131230841;
		public static final int bralavo_boost_ad_loading_view = 2131230842;
		public static final int bralavo_boost_app_logo_info = 2131230843;
		public static final int bralavo_boost_app_logo_view = 2131230844;
		public static final int bralavo_boost_app_name_view = 2131230845;
		public static final int bralavo_boost_assiset_touch_switch_area = 2131230846;
		public static final int bralavo_boost_assiset_touch_switch_icon = 2131230847;
		public static final int bralavo_boost_assiset_touch_switch_title = 2131230848;
		public static final int bralavo_boost_assiset_touch_title = 2131230849;
		public static final int bralavo_boost_bluetooth_text = 2131230850;
		public static final int bralavo_boost_button_view = 2131230851;
		public static final int bralavo_boost_camera_text = 2131230852;
		public static final int bralavo_boost_complete_area = 2131230853;
		public static final int bralavo_boost_complete_icon = 2131230854;
		public static final int bralavo_boost_complete_text = 2131230855;
		public static final int bralavo_boost_divier_line = 2131230856;
		public static final int bralavo_boost_flash_light_text = 2131230857;
		public static final int bralavo_boost_memory_num_area = 2131230858;
		public static final int bralavo_boost_native_ad_icon = 2131230859;
		public static final int bralavo_boost_native_ad_info_area = 2131230860;
		public static final int bralavo_boost_native_ad_install_btn = 2131230861;
		public static final int bralavo_boost_native_ad_name = 2131230862;
		public static final int bralavo_boost_native_ad_view = 2131230863;
		public static final int bralavo_boost_native_network_error = 2131230864;
		public static final int bralavo_boost_percent_text = 2131230865;
		public static final int bralavo_boost_quick_icon_area = 2131230866;
		public static final int bralavo_boost_rate_view = 2131230867;
		public static final int bralavo_boost_release_memory_area = 2131230868;
		public static final int bralavo_boost_release_memory_num = 2131230869;
		public static final int bralavo_boost_release_memory_unit = 2131230870;
		public static final int bralavo_boost_release_text = 2131230871;
		public static final int bralavo_boost_ring_name_text = 2131230872;
		public static final int bralavo_boost_ring_text = 2131230873;
		public static final int bralavo_boost_rotate_view = 2131230874;
		public static final int bralavo_boost_setting_back_icon = 2131230875;
		public static final int bralavo_boost_setting_icon = 2131230876;
		public static final int bralavo_boost_setting_title_bar = 2131230877;
		public static final int bralavo_boost_text = 2131230878;
		public static final int bralavo_boost_unlock_tip_switch_area = 2131230879;
		public static final int bralavo_boost_unlock_tip_switch_desc = 2131230880;
		public static final int bralavo_boost_unlock_tip_switch_icon = 2131230881;
		public static final int bralavo_boost_unlock_tip_switch_title = 2131230882;
		public static final int bralavo_boost_unlock_tip_title = 2131230883;
		public static final int bralavo_boost_use_memory_text = 2131230884;
		public static final int bralavo_boost_use_text = 2131230885;
		public static final int bralavo_boost_wave_view = 2131230886;
		public static final int bralavo_boost_wifi_text = 2131230887;
	}

	public static final class layout {
		public static final int bralavo_boost_ad_layout = 2131361828;
		public static final int bralavo_boost_btn_layout = 2131361829;
		public static final int bralavo_boost_content_layout = 2131361830;
		public static final int bralavo_boost_setting_layout = 2131361831;
	}

	public static final class string {
		public static final int bralavo_boost_assiset_touch_switch_dec = 2131492955;
		public static final int bralavo_boost_assiset_touch_switch_title = 2131492956;
		public static final int bralavo_boost_assiset_touch_title = 2131492957;
		public static final int bralavo_boost_not_support_flashlight = 2131492958;
		public static final int bralavo_boost_unlock_tip_switch_dec = 2131492959;
		public static final int bralavo_boost_unlock_tip_switch_title = 2131492960;
		public static final int bralavo_boost_unlock_tip_title = 2131492961;
	}

	public static final class style {
		public static final int BottomDialogAnimation = 2131558564;
		public static final int DialogActivityTheme = 2131558568;
	}
}
