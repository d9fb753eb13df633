/*
 * Displays bitmaps taller than 1024 px by cutting them into horizontal strips and drawing the
 * strips stacked in onDraw. setImageBitmap sends null or short bitmaps through the normal
 * ImageView path. For a tall bitmap it clears the ImageView's own bitmap, encodes the image to
 * JPEG bytes, and decodes each 1024 px band with BitmapRegionDecoder into mBitmaps. If encoding or
 * decoding throws IOException, it falls back to the normal path. mSplited tells onDraw which of
 * the two modes is active.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvirio.android.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载大图片，自动切割
 */
public class LargeImageView extends ImageView {

    /**
     * Strips in top-to-bottom order; onDraw reads them only while mSplited is true.
     */
    private List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
    private boolean mSplited;
    private Paint mPaint;

    private static final int MAX_HEIGHT = 1024;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public LargeImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {

        // A short or null bitmap also clears any strips left from an earlier tall image, so onDraw
        // stops drawing them.
        if (bm == null || bm.getHeight() <= MAX_HEIGHT) {

            mSplited = false;
            mBitmaps.clear();
            super.setImageBitmap(bm);

        } else {

            mSplited = true;
            // The strips replace any short bitmap shown before.
            super.setImageBitmap(null);

            try {
                int width = bm.getWidth();
                int height = bm.getHeight();
                int count = 0;

                // The count is the ceiling of height / 1024: a height of 2048 gives 2 strips, and
                // 2500 gives 2 + 1 = 3.
                if (height % MAX_HEIGHT == 0) {
                    count = height / MAX_HEIGHT;
                } else {
                    count = height / MAX_HEIGHT + 1;
                }
                
                // BitmapRegionDecoder reads encoded image data, not a Bitmap, so the bitmap is
                // first turned into a JPEG byte stream.
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(bitmap2InputStream(bm), true);

                mBitmaps.clear();
                for (int i = 0; i < count; i++) {

                    // Strip i covers rows i*1024 up to (i+1)*1024 across the full width.
                    Rect rect = new Rect(0, i * MAX_HEIGHT, width, (i + 1) * MAX_HEIGHT);
                    mBitmaps.add(decoder.decodeRegion(rect, null));
                }
                decoder.recycle();

                invalidate();

            } catch (IOException e) {
                // Resetting the flag and the list keeps onDraw from drawing a partial set of
                // strips; the whole bitmap is then shown the usual way.
                LogUtils.loge(e);
                mSplited = false;
                mBitmaps.clear();
                super.setImageBitmap(bm);
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Each strip is drawn at x = 0 and placed directly below the previous one by its own
        // height. Padding and scale type are not applied.
        if (mSplited) {

            int top = 0;

            for (Bitmap bitmap : mBitmaps) {

                int left = 0;

                canvas.save();
                canvas.drawBitmap(bitmap, left, top, mPaint);
                canvas.restore();

                top += bitmap.getHeight();
            }
        }

        // Called after the strips. In split mode the ImageView holds no bitmap, so this draws
        // nothing from the image.
        super.onDraw(canvas);
    }

    private InputStream bitmap2InputStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
