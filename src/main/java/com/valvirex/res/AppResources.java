/*
 * Holds integer resource ids grouped by resource type, in the layout of a generated resource
 * table. StyleableIds pairs an attribute-id array with index fields that give each attribute's
 * position in that array, and those ids match the entries in AttrIds.
 */
package com.valvirex.res;

public final class AppResources {

	public static final class StyleableIds {
		/**
		 * Order matters: the index fields below point into this array, and reordering it would
		 * break every lookup that uses them.
		 */
		public static final int[] RecyclerView = { 16842948, 2130771968,
				2130771969, 2130771970, 2130771971 };
		public static int RecyclerView_android_orientation = 0;
		public static int RecyclerView_layoutManager = 1;
		public static int RecyclerView_reverseLayout = 3;
		/**
		 * Index 2 selects 2130771969, the same value as AttrIds.spanCount; the indices follow the
		 * array, not alphabetical order.
		 */
		public static int RecyclerView_spanCount = 2;
		public static int RecyclerView_stackFromEnd = 4;
	}

	public static final class StyleIds {
		public static int AppBaseTheme = 2131099648;
		public static int AppTheme = 2131099649;
	}

	public static final class StringIds {
		public static int app_name = 2131034112;
	}

	public static final class DrawableIds {
		public static int ic_launcher = 2130837504;
	}

	public static final class AttrIds {
		public static int layoutManager = 2130771968;
		public static int reverseLayout = 2130771970;
		public static int spanCount = 2130771969;
		public static int stackFromEnd = 2130771971;
	}

	public static final class IntegerIds {
		public static int item_touch_helper_max_drag_scroll_per_frame = 2130903040;
	}

	public static final class DimenIds {
		public static int item_touch_helper_previous_elevation = 2130968576;
	}
}
