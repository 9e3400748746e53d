/*
 * Checks that CustomEditText and CustomTextView shrink their text size until a long string fits
 * the width left after padding, and return to their initial size for a short string. The test runs
 * at xhdpi with native graphics, so text measurement returns real widths.
 */
package com.android.dazhihui.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.android.dazhihui.ScreenConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class CustomTextFitTest {
	private static final String LONG = "中证500指数增强型证券投资基金理财产品";

	private Context context() {
		// Copied from the display metrics before each view is made, so the static density matches
		// the xhdpi qualifier, which is density 2.
		ScreenConfig.density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
		return RuntimeEnvironment.getApplication();
	}

	/** Lays the view out 240 px wide at density 2, then shows a long text and a short one. */
	private void shrinksLongAndKeepsShort(TextView view) {
		float initial = view.getTextSize();
		// Gives the view its 240 px width before any text is set, so setting text has a width to
		// fit against.
		view.layout(0, 0, 240, 80);
		view.setText(LONG);
		// The space the text may use is 240 px less the left and right padding.
		float width = 240 - view.getPaddingLeft() - view.getPaddingRight();
		assertTrue(view.getTextSize() < initial);
		assertTrue(view.getPaint().measureText(LONG) <= width);
		view.setText("短");
		// The one-character text must bring back the initial size rather than keep the shrunk one.
		assertEquals(initial, view.getTextSize(), 0.01f);
	}

	@Test
	public void editTextFitsItsWidth() {
		CustomEditText edit = new CustomEditText(context(), null);
		edit.setText("x");
		shrinksLongAndKeepsShort(edit);
	}

	/** A text as wide as the field less its padding keeps its size. */
	@Test
	public void editTextKeepsATextThatFitsInsideItsPadding() {
		CustomEditText edit = new CustomEditText(context(), null);
		float initial = edit.getTextSize();
		String text = "中证500指数";
		int padding = edit.getPaddingLeft() + edit.getPaddingRight();
		// The width is the measured text rounded up, plus both paddings, plus 1 px, so the text
		// fits with one pixel to spare and its size must not change.
		edit.layout(0, 0, (int) Math.ceil(edit.getPaint().measureText(text)) + padding + 1, 80);
		edit.setText(text);
		assertEquals(initial, edit.getTextSize(), 0.01f);
	}

	@Test
	public void textViewFitsItsWidth() {
		shrinksLongAndKeepsShort(new CustomTextView(context(), null));
	}
}
