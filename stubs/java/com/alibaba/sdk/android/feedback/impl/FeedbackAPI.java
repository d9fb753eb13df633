// Stand-in for the Alibaba feedback SDK's FeedbackAPI: a feedback screen that keeps what was sent on the device.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackAPI {

    private static Context sContext;
    private static String sAppKey;
    private static Fragment sFragment;

    public static void init(Application application, String appKey) {
        sContext = application;
        sAppKey = appKey;
    }

    public static Fragment getFeedbackFragment() {
        if (sFragment == null) {
            sFragment = new FeedbackFragment();
        }
        return sFragment;
    }

    public static void cleanFeedbackFragment() {
        sFragment = null;
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences("feedback_" + sAppKey, Context.MODE_PRIVATE);
    }

    /** Lists what was sent, with a text box and a send button below. */
    public static class FeedbackFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = inflater.getContext();
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            final TextView sent = new TextView(context);
            sent.setText(prefs().getString("sent", ""));
            final EditText input = new EditText(context);
            input.setHint("Your feedback");
            Button send = new Button(context);
            send.setText("Send");
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        // Each send appends the trimmed text and a newline to one string in this
                        // app's preferences, keyed by the app key; the SDK sends feedback to its
                        // service instead.
                        String all = prefs().getString("sent", "") + text + "\n";
                        prefs().edit().putString("sent", all).commit();
                        sent.setText(all);
                        input.setText("");
                    }
                }
            });
            root.addView(sent);
            root.addView(input);
            root.addView(send);
            return root;
        }
    }
}
