/*
 * Chooses between reopening a parcelled composer and making a new one. Only a new composer is
 * passed through init, so a reopened draft keeps its id, state and creation time.
 */
package com.renvirio.android.composer;

import android.content.Context;
import android.content.Intent;

/**
 * Makes the composer of a composing screen: the one handed over in the "composer" extra (a draft),
 * or a new one of the type in the "composer_type" extra.
 */
public class ComposerFactory {

    /**
     * Null when the intent names no composer type that exists.
     */
    public static BaseComposer create(Context context, Intent intent) {
        BaseComposer composer = intent.getParcelableExtra("composer");
        if (composer == null) {
            // A missing extra gives 0, which matches no type, so the result is null.
            composer = create(BaseComposer.ComposerType.getType(intent.getIntExtra("composer_type", 0)));
            if (composer != null) {
                composer.init(context, intent);
            }
        }
        return composer;
    }

    // SendBlogComposer is the only composer there is
    static BaseComposer create(BaseComposer.ComposerType type) {
        // SEND_ANSWER and null both give null here.
        if (type != BaseComposer.ComposerType.SEND_BLOG) {
            return null;
        }
        BaseComposer composer = new SendBlogComposer();
        composer.type = type;
        return composer;
    }
}
