/*
 * Lays out a screen's top bar from a fixed layout and configures it through initTitleBar. Each
 * LeftType and RightType names an icon and a text resource, with 0 meaning none, and setSide shows
 * only the parts that are set, hiding the whole side when both are 0. The title is either one
 * TextView or a pair of tab texts whose selected state the caller manages. The setters adjust
 * single parts and belong after initTitleBar, which resets the arrow, the title mode and both
 * sides.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirio.android.R;

/**
 * The bar on top of a screen: a left button, a title (or two title tabs) and a right button.
 */
public class TitleBar extends RelativeLayout {

    public enum LeftType {
        NONE(0, 0), ICON_BACK(R.drawable.view_tb_back, R.string.view_tb_back),
        TEXT_CANCEL(0, R.string.view_tb_cancel), TEXT_APPLY_MASTER(0, R.string.view_tb_apply_master);

        final int icon;
        final int text;

        LeftType(int icon, int text) {
            this.icon = icon;
            this.text = text;
        }
    }

    public enum RightType {
        NONE(0, 0), ICON_MORE(R.drawable.view_tb_more, R.string.view_tb_more),
        ICON_PHONE(R.drawable.view_tb_phone, R.string.view_tb_phone),
        ICON_SEARCH(R.drawable.view_tb_search, R.string.view_tb_search),
        ICON_SEND_QUESTION(R.drawable.view_tb_send_question, R.string.view_tb_send_question),
        ICON_SETTING(R.drawable.view_tb_setting, R.string.view_tb_setting),
        ICON_SHARE(R.drawable.view_tb_share, R.string.view_tb_share),
        TEXT_ADD_TRIP(0, R.string.view_tb_add_trip), TEXT_DONE(0, R.string.view_tb_done),
        TEXT_PUBLISH(0, R.string.view_tb_publish);

        final int icon;
        final int text;

        RightType(int icon, int text) {
            this.icon = icon;
            this.text = text;
        }
    }

    private View mLeftLt;
    private ImageView mLeftIv;
    private TextView mLeftTv;
    private ImageView mLeftArrowIv;
    private TextView mTitleTv;
    private View mTitleTabsLt;
    private TextView mTitleLeftTv;
    private TextView mTitleRightTv;
    private View mRightLt;
    private ImageView mRightIv;
    private TextView mRightTv;

    private OnClickListener mRightListener;
    private boolean mRightClickable = true;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.view_titlebar, this);
        setBackgroundResource(R.color.view_titlebar_bg);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.view_titlebar_height));

        mLeftLt = view.findViewById(R.id.lt_left);
        mLeftIv = (ImageView) view.findViewById(R.id.iv_left);
        mLeftTv = (TextView) view.findViewById(R.id.tv_left);
        mLeftArrowIv = (ImageView) view.findViewById(R.id.iv_left_arrow);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mTitleTabsLt = view.findViewById(R.id.lt_title_tabs);
        mTitleLeftTv = (TextView) view.findViewById(R.id.tv_title_left);
        mTitleRightTv = (TextView) view.findViewById(R.id.tv_title_right);
        mRightLt = view.findViewById(R.id.lt_right);
        mRightIv = (ImageView) view.findViewById(R.id.iv_right);
        mRightTv = (TextView) view.findViewById(R.id.tv_right);
        // Wrapped so that setRightClickable(false) also stops performClick.
        mRightLt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRightClickable && mRightListener != null) {
                    mRightListener.onClick(v);
                }
            }
        });
    }

    public void initTitleBar(LeftType left, int titleRes, RightType right) {
        // titleRes must be a real string resource; it is resolved here and handled by the String
        // version.
        initTitleBar(left, getContext().getString(titleRes), right);
    }

    public void initTitleBar(LeftType left, String title, RightType right) {
        setSide(mLeftLt, mLeftIv, mLeftTv, left.icon, left.text);
        setSide(mRightLt, mRightIv, mRightTv, right.icon, right.text);
        // Every call resets to the single-title look with no arrow, undoing setLeftArrowVisible
        // and any earlier tab title.
        mLeftArrowIv.setVisibility(View.GONE);
        mTitleTabsLt.setVisibility(View.GONE);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setText(title);
    }

    /**
     * A title of two tabs, e.g. questions and blogs; the caller marks the selected one.
     */
    public void initTitleBar(LeftType left, int titleLeftRes, int titleRightRes, RightType right) {
        // Runs the single-title setup first, with an empty title, to set the sides and do the
        // reset, then swaps the plain title for the tab pair.
        initTitleBar(left, "", right);
        mTitleTv.setVisibility(View.GONE);
        mTitleTabsLt.setVisibility(View.VISIBLE);
        mTitleLeftTv.setText(titleLeftRes);
        mTitleRightTv.setText(titleRightRes);
    }

    private void setSide(View layout, ImageView iv, TextView tv, int icon, int text) {
        // e.g. TEXT_CANCEL has icon 0 and a text, so that side shows only its text; NONE hides the
        // whole side.
        layout.setVisibility(icon != 0 || text != 0 ? View.VISIBLE : View.GONE);
        iv.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
        if (icon != 0) {
            iv.setImageResource(icon);
        }
        tv.setVisibility(text != 0 ? View.VISIBLE : View.GONE);
        // The text is cleared when none is given, so an old label never stays behind a hidden
        // view.
        tv.setText(text != 0 ? getContext().getString(text) : "");
    }

    public void setLeftClick(OnClickListener listener) {
        // Unlike the right side, this listener goes straight onto the layout with no clickable
        // flag; only passing null or hiding the side stops it.
        mLeftLt.setOnClickListener(listener);
    }

    public void setRightClick(OnClickListener listener) {
        mRightListener = listener;
    }

    public void setTitleClick(OnClickListener listener) {
        mTitleTv.setOnClickListener(listener);
    }

    public void setTitleLeftClick(OnClickListener listener) {
        mTitleLeftTv.setOnClickListener(listener);
    }

    public void setTitleRightClick(OnClickListener listener) {
        mTitleRightTv.setOnClickListener(listener);
    }

    public void setTitleLeftSelected(boolean selected) {
        mTitleLeftTv.setSelected(selected);
    }

    public void setTitleRightSelected(boolean selected) {
        mTitleRightTv.setSelected(selected);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * An icon right of the title, e.g. an arrow that shows a filter can be opened.
     */
    public void setTitleIcon(int resId) {
        // Passing 0 removes the icon, because 0 means no drawable in this TextView call.
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setLeftText(String text) {
        // Showing a text also shows the left side, even when initTitleBar hid it with NONE; the
        // icon keeps its earlier visibility.
        mLeftLt.setVisibility(View.VISIBLE);
        mLeftTv.setVisibility(View.VISIBLE);
        mLeftTv.setText(text);
    }

    public String getLeftText() {
        // Returns whatever the left text view holds; after initTitleBar with a type that has no
        // text, that is an empty string.
        return mLeftTv.getText().toString();
    }

    public void setLeftArrowVisible(boolean visible) {
        // Showing the arrow forces the left side visible; hiding it leaves the side as it is.
        if (visible) {
            mLeftLt.setVisibility(View.VISIBLE);
        }
        mLeftArrowIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftVisible(boolean visible) {
        mLeftLt.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightVisible(boolean visible) {
        mRightLt.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightClickable(boolean clickable) {
        mRightClickable = clickable;
        // Half opacity marks the disabled state; the view still receives taps, but the wrapper set
        // in init drops them.
        mRightLt.setAlpha(clickable ? 1f : 0.5f);
    }
}
