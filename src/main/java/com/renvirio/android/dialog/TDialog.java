/*
 * Generic two-button dialog whose icon and content view are supplied after construction. The
 * constructor inflates dialog_t, keeps the views and routes both buttons to the listener passed
 * in, which must not be null.
 */
package com.renvirio.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirio.android.R;

/**
 * Prompt dialog: an icon on top, a content view, and ok/cancel buttons. Cancel always closes the
 * dialog; ok is left to the listener.
 */
public class TDialog extends Dialog {

    public interface OnDialogButtonClickListener {
        void onOkClick(TDialog dialog);

        void onCancelClick(TDialog dialog);
    }

    private ImageView mTitleIv;
    private FrameLayout mContentLt;
    private TextView mOkTv;
    private TextView mCancelTv;

    private OnDialogButtonClickListener mListener;

    public TDialog(Context context, OnDialogButtonClickListener listener) {
        super(context);
        mListener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_t);

        mTitleIv = (ImageView) findViewById(R.id.iv_dialog_title);
        mContentLt = (FrameLayout) findViewById(R.id.lt_dialog_content);
        mOkTv = (TextView) findViewById(R.id.tv_dialog_ok);
        mOkTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog stays open after ok, so onOkClick must call dismiss when it is done.
                mListener.onOkClick(TDialog.this);
            }
        });
        mCancelTv = (TextView) findViewById(R.id.tv_dialog_cancel);
        mCancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so onCancelClick sees an
                // already closed dialog.
                dismiss();
                mListener.onCancelClick(TDialog.this);
            }
        });
    }

    /**
     * Takes the drawable shown as the dialog's title icon.
     */
    @Override
    public void setTitle(int drawableId) {
        // Replaces Dialog's title-text method with an image, since the window has no title bar.
        mTitleIv.setImageResource(drawableId);
    }

    public void setView(View view) {
        // Any earlier content is removed, so only the last view set is shown.
        mContentLt.removeAllViews();
        mContentLt.addView(view);
    }

    public void setView(int layoutId) {
        // The layout is inflated with no parent, so layout_ attributes on its root are ignored
        // when it is added to the FrameLayout.
        setView(View.inflate(getContext(), layoutId, null));
    }

    public void setOkText(String text) {
        mOkTv.setText(text);
    }

    public void setCancelVisible(boolean visible) {
        // GONE also removes the button's space, leaving ok alone.
        mCancelTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
