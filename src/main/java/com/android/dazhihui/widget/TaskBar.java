package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** The button bar at the bottom of a screen (id mainmenu_btnbar): a left and a right button. */
public class TaskBar extends LinearLayout {
	private final Button left, right;

	public TaskBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		left = new Button(context);
		right = new Button(context);
		addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/** Shows the left button with this label (a string resource id); -1 hides it. */
	public void setLeftButton(int label) {
		set(left, label);
	}

	/** Shows the right button with this label (a string resource id); -1 hides it. */
	public void setRightButton(int label) {
		set(right, label);
	}

	private static void set(Button button, int label) {
		if (label == -1) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(label);
			button.setVisibility(View.VISIBLE);
		}
	}
}
