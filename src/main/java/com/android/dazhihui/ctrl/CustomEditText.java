package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.android.dazhihui.ScreenConfig;

public class CustomEditText extends EditText {
    private Paint textPaint;

    private static float maxSize = 20;
    private static float minSize = 5;

    private float currentSize;

    private float floorSize;

    public CustomEditText(Context c, AttributeSet attrs) {
        super(c, attrs);
        textPaint = new Paint();
        textPaint.set(this.getPaint());

        this.currentSize = this.getTextSize() / ScreenConfig.density; // use getTextSize here instead
        // of maxSize

        if (this.currentSize <= minSize) {
            this.currentSize = maxSize;
        }

        this.floorSize = minSize;
    }

    /**
     * Shrinks the text one unit at a time from currentSize until it fits the width minus padding,
     * never below floorSize. Callers pass the width in pixels; the text is measured at the pixel size
     * that the scaled size applied will take.
     */
    private void fitTextToWidth(String text, float preferredWidthPixels) {

        if (preferredWidthPixels <= 0) {
            return;
        }

        float preferredWidth = preferredWidthPixels - this.getPaddingLeft()
                - this.getPaddingRight();

        // starts at current size
        float prevSize = this.currentSize;
        textPaint.setTextSize(prevSize * ScreenConfig.density);

        // Zero measured width, as with empty text, makes the result maxSize.
        if (textPaint.measureText(text) == 0) {
            prevSize = maxSize;
        }

        while (prevSize > this.floorSize
                && textPaint.measureText(text) > preferredWidth) {
            prevSize -= 1.0f;

            // Clamp and stop here so the size applied never goes below floorSize.
            if (prevSize <= this.floorSize) {
                prevSize = this.floorSize;
                break;
            }

            textPaint.setTextSize(prevSize * ScreenConfig.density);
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
