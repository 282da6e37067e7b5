package com.melvanix.gatherlibrary;

public final class R {
	public static final class color {
		public static final int action_bar_background = 0x7f060000;
		public static final int color_666 = 0x7f060004;
		public static final int default_line_color = 0x7f060005;
		public static final int window_background = 0x7f060006;
	}

	public static final class dimen {
		public static final int action_bar_height = 0x7f050001;
	}

	public static final class drawable {
		public static final int actionbar_background = 0x7f020000;
		public static final int actionbar_menu_item_selector = 0x7f020001;
		public static final int ic_arrow_left = 0x7f020002;
	}

	public static final class id {
		public static final int action_bar = 0x7f090002;
		public static final int action_bar_title = 0x7f090003;
		public static final int action_bar_right_btn2 = 0x7f090005;
		public static final int action_bar_right_btn = 0x7f090006;
		public static final int action_bar_left_btn = 0x7f090004;
		public static final int activity_root = 0x7f090009;
		public static final int activity_container = 0x7f09000a;
	}

	public static final class layout {
		public static final int action_bar = 0x7f040000;
		public static final int base_activity = 0x7f040002;
		public static final int base_activity_overlay = 0x7f040003;
	}

	public static final class string {
		public static final int error_data_illegal = 2131165185;
		public static final int error_no_network = 2131165186;
		public static final int error_response = 2131165187;
		public static final int error_unknow = 2131165188;
		public static final int progressing = 2131165189;
		public static final int app_name = 2131165184;
	}
}
