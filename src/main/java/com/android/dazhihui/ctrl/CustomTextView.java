/*
 * Shrinks the view's text size whenever its width or text changes, so the text fits the width
 * minus padding. Both callbacks call fitTextToWidth, which measures with a private copy of the
 * view's paint, always starting from the size captured at construction and stepping down one unit
 * at a time.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.dazhihui.ScreenConfig;

public class CustomTextView extends TextView {

	private Paint textPaint;

	private static float maxSize = 18.0f/ ScreenConfig.density;
	/**
	 * Divided by ScreenConfig.density once, when the class loads, so the floor is in the same
	 * scaled units as currentSize.
	 */
	private static float minSize = 5.0f/ ScreenConfig.density;

	private float currentSize;

	private float floorSize;

	public CustomTextView(Context c, AttributeSet attrs) {
		super(c, attrs);
		textPaint = new Paint();
		textPaint.set(this.getPaint());

		this.currentSize = this.getTextSize() / ScreenConfig.density; // use getTextSize here instead
											// of maxSize

		this.floorSize = minSize;
	}

	private void fitTextToWidth(String text, float preferredWidthPixels) {

		if (preferredWidthPixels <= 0) {
			return;
		}

		// Callers pass raw pixel widths; the text is measured at the pixel size that the scaled
		// size applied will take.
		float preferredWidth = preferredWidthPixels - this.getPaddingLeft()
				- this.getPaddingRight();

		// starts at current size
		float prevSize = this.currentSize;
		while(true){
			textPaint.setTextSize(prevSize * ScreenConfig.density);
			// Only possible on the first pass, when the starting size is already under floorSize;
			// that size is then applied unchanged.
			if(prevSize < floorSize)
				break;
			if(textPaint.measureText(text) > preferredWidth){
				prevSize -= 1.0f;

				// Landing on floorSize ends the search and applies it, even if the text still
				// overflows.
				if (prevSize <= this.floorSize) {
					this.setTextSize(this.floorSize);
					return;
				}
			}else{
				break;
			}
		}
		this.setTextSize(prevSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw) {
			fitTextToWidth(this.getText().toString(), w);
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		super.onTextChanged(text, start, before, after);
		this.fitTextToWidth(text.toString(), this.getWidth());
	}
}
