package com.android.dazhihui;

import android.util.DisplayMetrics;

/** Screen measures the screens size their tables with, set from the display when the first screen opens. */
public class ScreenConfig {
	public static float density = 1.0f;
	public static int defaultPageSize = 20;
	/** Height left to a screen's content below its title bar, in pixels. */
	public static int contentHeight = 600;
	public static int rowHeight = 30;
	/** Total count a table shows before its first reply. */
	public static int initialTotalCount = 0;
	/** Table style: 0 plain rows. */
	public static int tableSetting = 0;

	static void init(DisplayMetrics metrics) {
		density = metrics.density;
		rowHeight = (int) (30 * density);
		contentHeight = metrics.heightPixels - (int) (90 * density);
		defaultPageSize = Math.max(contentHeight / rowHeight, 10);
	}
}
