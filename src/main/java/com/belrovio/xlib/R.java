package com.belrovio.xlib;

public final class R {
	/**
	 * Each field holds a fixed int id; code refers to entries by field name.
	 */
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f050000;
		public static final int activity_vertical_margin = 0x7f050001;
	}
	/**
	 * Fixed int id for each drawable entry, referenced by field name.
	 */
	public static final class drawable {
		public static final int ic_launcher = 0x7f020039;
	}
	/**
	 * Fixed int id for each view id entry, referenced by field name.
	 */
	public static final class id {
		public static final int action_settings = 0x7f0b0053;
	}
	/**
	 * Fixed int id for each layout entry, referenced by field name.
	 */
	public static final class layout {
		public static final int activity_main = 0x7f030007;
	}
	/**
	 * Fixed int id for each menu entry, referenced by field name.
	 */
	public static final class menu {
		public static final int main = 0x7f0a0000;
	}
	/**
	 * Fixed int ids for string entries; each one is referenced by field name.
	 */
	public static final class string {
		public static final int action_settings = 0x7f080001;
		public static final int app_name = 0x7f08000b;
		public static final int hello_world = 0x7f080040;
	}
	/**
	 * Fixed int id for each style entry, referenced by field name.
	 */
	public static final class style {
		public static final int AppBaseTheme = 0x7f090000;
		public static final int AppTheme = 0x7f090001;
	}
}
