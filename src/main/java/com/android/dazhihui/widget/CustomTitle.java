package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The title bar at the top of a screen (id mainmenu_upbar in the layouts). */
public class CustomTitle extends TextView {

	public CustomTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setTitle(String title) {
		setText(title);
	}
}
