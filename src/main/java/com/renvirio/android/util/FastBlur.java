/*
 * Reads the bitmap's pixels into an int array, runs a horizontal then a vertical sliding-window
 * average over it twice, and writes the result back. Each pass keeps running sums per channel, so
 * the cost per pixel does not grow with the radius; pixels beyond the borders repeat the edge
 * pixel.
 */
package com.renvirio.android.util;

import android.graphics.Bitmap;

/**
 * Box blur run twice over rows and columns, which comes close to a gaussian blur.
 */
public class FastBlur {

    private FastBlur() {
    }

    /**
     * Blurs the bitmap with the given radius in pixels. With canReuseInBitmap a mutable bitmap is
     * blurred in place and returned; otherwise a blurred copy is returned.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // Only a mutable bitmap takes setPixels, so an immutable one, or any when reuse is not
        // allowed, is first copied as ARGB_8888.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            // Rows first: h lines of w pixels, starts w apart, neighbours 1 apart; then columns: w
            // lines of h pixels, starts 1 apart, neighbours w apart, writing back into pix.
            blur(pix, tmp, h, w, w, 1, radius);
            blur(tmp, pix, w, h, 1, w, radius);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One sliding-window pass along each of lines lines of len pixels; lineStep is the distance
     * between line starts and step the distance between neighbours in a line.
     */
    private static void blur(int[] in, int[] out, int lines, int len, int lineStep, int step, int r) {
        // Example: r = 2 gives div = 5, a five-pixel window, so output pixel i averages pixels i-2
        // to i+2 per channel, with integer division truncating.
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                // Alpha uses >>> so the sign bit of an opaque pixel does not make the channel
                // negative.
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // The current average is written before the window slides; then the pixel entering
                // at i+r+1 is added and the one leaving at i-r dropped.
                out[base + i * step] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | (sb / div);
                int add = in[base + clamp(i + r + 1, len) * step];
                int sub = in[base + clamp(i - r, len) * step];
                sa += (add >>> 24) - (sub >>> 24);
                sr += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                sb += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
