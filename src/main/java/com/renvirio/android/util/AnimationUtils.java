/*
 * Two short view animations sharing one 300 ms duration: a drawable cross-fade inside an ImageView
 * and a fade-in of a whole view.
 */
package com.renvirio.android.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

public class AnimationUtils {

    private static final int DURATION = 300;

    private AnimationUtils() {
    }

    /**
     * Shows to in the image view, fading it in over from.
     */
    public static void startCrossFade(ImageView view, Drawable from, Drawable to) {
        TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {from, to});
        // With cross-fade on, from fades out while to fades in; without it, to would only be drawn
        // over a fully opaque from.
        drawable.setCrossFadeEnabled(true);
        view.setImageDrawable(drawable);
        drawable.startTransition(DURATION);
    }

    public static class Fade {

        /**
         * Makes the view visible, fading it in from transparent.
         */
        public static void show(View view) {
            // Alpha is zeroed before the view becomes visible, so no frame is drawn at its old
            // opacity.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(DURATION).start();
        }
    }
}
