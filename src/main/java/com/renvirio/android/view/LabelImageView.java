/*
 * Draws the content description as one centred line of text along the bottom of the image, over an
 * outline. The constructor reads android:textColor from the XML attributes and sets up an 11 sp
 * centred paint. It copies that paint into a 3 dp stroke paint, black for a light text colour and
 * white for a dark one. onDraw draws the outline first and the fill on top at the same point.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.renvirio.android.R;

/**
 * An image button whose placeholder carries no word: its content description is written in the
 * room that its bottom padding leaves under the image, in android:textColor (dark grey if unset).
 */
public class LabelImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHaloPaint;

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The array asks for a single attribute, so index 0 below is textColor.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.textColor});
        int color = a.getColor(0, getResources().getColor(R.color.tb_dark_grey));
        a.recycle();
        mPaint.setColor(color);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        // An outline of the other lightness keeps the word readable over pictures.
        mHaloPaint = new Paint(mPaint);
        mHaloPaint.setStyle(Paint.Style.STROKE);
        mHaloPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
        // A luminance above 0.5 counts as light, so white text gets a black outline.
        mHaloPaint.setColor(Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            String label = getContentDescription().toString();
            // Lifts the baseline so descenders and half the outline stroke stay inside the view;
            // at density 2 the stroke is 6 px and the lift adds 3 px.
            float y = getHeight() - mHaloPaint.descent() - mHaloPaint.getStrokeWidth() / 2;
            canvas.drawText(label, getWidth() / 2f, y, mHaloPaint);
            // Drawing the fill after the outline keeps the stroke from covering the letters.
            canvas.drawText(label, getWidth() / 2f, y, mPaint);
        }
    }
}
