/*
 * Displays one editable text entry of a post being composed, with a delete button. Edits, focus
 * changes and deletions go to a listener, each tagged with the entry's list position. The edit box
 * width is set at construction from the window width minus two margins. update loads the entry's
 * text, puts the cursor at its end, and gives focus to the entry whose position matches the
 * touched position, so rebinding a list of these views leaves focus on that one entry.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvirio.android.R;
import com.renvirio.android.model.RichTextInfo;
import com.renvirio.android.util.Utils;

public class SendBlogTextItemView extends FrameLayout {

    private EditText mTextEt;
    private ImageView mDelIv;

    private RichTextInfo mRichTextInfo;
    private int mPosition;

    /**
     * Stored edit width; while it is zero, getEditSize works the width out from the window on each
     * call.
     */
    private static int sTextSize;

    public SendBlogTextItemView(Context context) {
        super(context);
        init();
    }

    public SendBlogTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SendBlogTextItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SendBlogTextItemView(Context context, OnTextClickListener listener) {
        this(context);
        mListener = listener;
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        mListener = listener;
    }

    private void init() {
        setBackgroundResource(R.color.tb_bg_white);

        View view = inflate(getContext(), R.layout.item_send_blog_text, this);
        mTextEt = (EditText) view.findViewById(R.id.et_text);
        ViewGroup.LayoutParams lp = mTextEt.getLayoutParams();
        lp.width = getEditSize(getContext());
        mTextEt.setLayoutParams(lp);

        mTextEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) {
                    // A new object holding just the current string is sent, so typing does not
                    // change the stored mRichTextInfo; the listener has to apply the value itself.
                    RichTextInfo richTextInfo = new RichTextInfo();
                    richTextInfo.setValue(s.toString());
                    mListener.onTextChanged(SendBlogTextItemView.this, richTextInfo, mPosition);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mTextEt.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cursor shows only while the box has focus, so unfocused entries show no
                // caret.
                mTextEt.setCursorVisible(hasFocus);
                if (mListener != null) {
                    mListener.onFocusChange(SendBlogTextItemView.this, hasFocus, mPosition);
                }
            }
        });

        mDelIv = (ImageView) view.findViewById(R.id.iv_del);
        mDelIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTextDel(SendBlogTextItemView.this, mRichTextInfo, mPosition);
                }
            }
        });
    }

    public void update(RichTextInfo richTextInfo, int position, int touchedPosition) {
        mRichTextInfo = richTextInfo;
        // The position is stored before setText because setText fires onTextChanged, which reads
        // mPosition; the listener therefore hears the new position, not the one from an earlier
        // binding.
        mPosition = position;
        mTextEt.setText(richTextInfo.getValue());
        // getValue must not be null here; selecting at its length puts the cursor after the last
        // character, e.g. index 5 for "hello".
        mTextEt.setSelection(richTextInfo.getValue().length());
        // Example: rebinding positions 0 to 3 with touchedPosition 2 focuses entry 2 and clears
        // focus on the others; a touchedPosition that matches none, such as -1, clears focus on
        // all of them.
        if (mPosition == touchedPosition) {
            mTextEt.requestFocus();
        } else {
            mTextEt.clearFocus();
        }
    }

    static int getEditSize(Context context) {
        if (sTextSize == 0) {
            DisplayMetrics dm = Utils.getWindowRect(context);
            // Example: a 720-pixel-wide window with a 16-pixel tb_margin gives 720 - 2 * 16 = 688.
            return dm.widthPixels - 2 * context.getResources().getDimensionPixelSize(R.dimen.tb_margin);
        } else {
            return sTextSize;
        }
    }

    private OnTextClickListener mListener;

    public interface OnTextClickListener {
        void onTextChanged(SendBlogTextItemView sendBlogTextItemView, RichTextInfo richTextInfo,
                int position);

        void onTextDel(SendBlogTextItemView sendBlogTextItemView, RichTextInfo richTextInfo,
                int position);

        void onFocusChange(SendBlogTextItemView sendBlogTextItemView, boolean hasFocus,
                int position);
    }
}
