/*
 * Shows each one-time hint at most once, as a dark text popup dropped below an anchor view. A
 * SharedPreferences file keeps one boolean per Type, keyed by the constant's name; Type.show calls
 * the private show, which checks the flag, waits for the anchor's layout, and sets the flag only
 * once the popup is up.
 */
package com.renvirio.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvirio.android.R;

/**
 * One-time hints: each type is shown once, below its anchor, and then never again.
 */
public class Prompt {

    private static final String SP_NAME = "prompt";

    /**
     * Each constant carries its hint's string resource; renaming a constant changes its preference
     * key, so that hint would show again.
     */
    public enum Type {
        HOME_COMPOSER(R.string.util_prompt_home_composer), SEND_BLOG(R.string.util_prompt_send_blog);

        private final int mTextId;

        Type(int textId) {
            mTextId = textId;
        }

        public void show(Activity activity, View anchor) {
            Prompt.show(activity, anchor, this);
        }
    }

    private Prompt() {
    }

    private static void show(final Activity activity, final View anchor, final Type type) {
        final SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (sp.getBoolean(type.name(), false)) {
            return;
        }
        // Posted, because the anchor is only attached to a window once its screen is laid out.
        anchor.post(new Runnable() {

            @Override
            public void run() {
                // By the time this runs the screen may be closing or the anchor detached, and a
                // popup needs a window token, so the hint is skipped without marking it seen.
                if (activity.isFinishing() || anchor.getWindowToken() == null) {
                    return;
                }
                TextView textView = new TextView(activity);
                int padding = Utils.dip2px(activity, 10);
                textView.setPadding(padding, padding, padding, padding);
                textView.setText(type.mTextId);
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundColor(0xcc000000);
                final PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable together with outside touchable lets a touch outside the
                // popup dismiss it; a tap on the text dismisses it too.
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popup.setOutsideTouchable(true);
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
                popup.showAsDropDown(anchor);
                // Marked only after showing, so a skipped attempt leaves the hint for next time.
                sp.edit().putBoolean(type.name(), true).apply();
            }
        });
    }
}
