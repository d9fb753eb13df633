/*
 * Bottom sheet that sends a web page (title, text, icon and link) to WeChat through
 * ShareWeixinManager. The constructor keeps the page fields and wires the three buttons. onClick
 * picks friends or moments and closes the sheet only when shareWebpage returns true.
 */
package com.renvirio.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.share.ShareWeixinManager;

/**
 * Share targets: WeChat friends and WeChat moments. WeChat answers through WXEntryActivity,
 * which sends the "share_success" broadcast that reports the share (ShareCenter).
 */
public class ShareMenuDialog extends Dialog implements View.OnClickListener {

    private String mTitle;
    private String mText;
    private Bitmap mIcon;
    private String mUrl;

    /**
     * shareType (1 blog, 2 app, 3 question, 4 group, 5 web page) and extras name what is shared;
     * ShareCenter holds the same for the report.
     */
    public ShareMenuDialog(Context context, String title, String text, Bitmap icon, String url, int shareType,
                           Bundle extras) {
        super(context);
        mTitle = title;
        mText = text;
        mIcon = icon;
        mUrl = url;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_menu);
        // Bottom gravity and full width, set after setContentView, make the dialog span the lower
        // edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ((TextView) findViewById(R.id.tv_share_weixin)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_share_moments)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_share_cancel)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_weixin:
            case R.id.tv_share_moments:
                // The last argument is true only for the moments button, which selects moments
                // instead of a friend chat.
                if (ShareWeixinManager.getInstance(getContext()).shareWebpage(mTitle, mText, mIcon, mUrl,
                        v.getId() == R.id.tv_share_moments)) {
                    // On false the dialog stays open, so the user can try again or cancel.
                    dismiss();
                }
                break;
            // Cancel and any other view close the dialog without sharing.
            default:
                dismiss();
                break;
        }
    }
}
