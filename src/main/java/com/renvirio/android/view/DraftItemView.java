/*
 * Renders one draft blog as a list row: a media thumbnail with an optional play icon, tag and city
 * lines, a title and a state badge. update binds a composer and its list position. A tap on the
 * delete icon hands both back to the listener given to the two-argument constructor, so the
 * listener gets whatever the latest update bound. Each row inflates one layout into itself, and
 * update keeps no state beyond the composer and position fields.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.composer.SendBlogComposer;
import com.renvirio.android.model.MediaInfo;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;

import java.util.List;

public class DraftItemView extends RelativeLayout {

    private ImageView mPicIv;
    private ImageView mPlayIv;
    private TextView mTagsTv;
    private TextView mCitiesTv;
    private TextView mTitleTv;
    private TextView mStateTv;
    private ImageView mDelIv;

    /**
     * Set only by the constructor that takes a listener. Views built through the other
     * constructors ignore delete taps.
     */
    private OnDraftClickListener mListener;

    private SendBlogComposer mComposer;

    /**
     * Position from the latest update, passed back unchanged on delete so the caller can find the
     * row in its own list.
     */
    private int mPosition;

    public interface OnDraftClickListener {
        public void onDraftDel(DraftItemView view, BaseComposer composer, int position);
    }

    public DraftItemView(Context context) {
        super(context);

        init(context);
    }

    public DraftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DraftItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public DraftItemView(Context context, OnDraftClickListener listener) {
        this(context);

        mListener = listener;
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.bg_item);

        View contentView = inflate(context, R.layout.item_draft, this);

        mPicIv = (ImageView) contentView.findViewById(R.id.iv_pic);
        mPlayIv = (ImageView) contentView.findViewById(R.id.iv_play);
        mTagsTv = (TextView) contentView.findViewById(R.id.tv_tags);
        mCitiesTv = (TextView) contentView.findViewById(R.id.tv_cities);
        mTitleTv = (TextView) contentView.findViewById(R.id.tv_title);
        mStateTv = (TextView) contentView.findViewById(R.id.tv_state);
        mDelIv = (ImageView) contentView.findViewById(R.id.iv_del);

        mDelIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap before the first update still reaches the listener, with a null composer
                // and position 0.
                if (mListener != null) {
                    mListener.onDraftDel(DraftItemView.this, mComposer, mPosition);
                }
            }
        });
    }

    public void update(SendBlogComposer composer, int position) {
        mComposer = composer;
        mPosition = position;
        List<MediaInfo> mediaInfos = composer.getMediaInfos();
        // Only the first media item is shown. An empty list shows a grey fill instead and hides
        // the play icon.
        if (mediaInfos.isEmpty()) {
            mPicIv.setImageResource(R.color.tb_bg_grey);
            mPlayIv.setVisibility(View.GONE);
        } else {
            Utils.setDraftItemMedia(getContext(), mPicIv, mediaInfos.get(0));
            // Media type 0 hides the play icon; any other type shows it.
            if (mediaInfos.get(0).getType() == 0) {
                mPlayIv.setVisibility(View.GONE);
            } else {
                mPlayIv.setVisibility(View.VISIBLE);
            }
        }

        // Tags and cities are each hidden when empty. Otherwise they are joined into one line by
        // the helper.
        if (composer.getTags().isEmpty()) {
            mTagsTv.setVisibility(View.GONE);
        } else {
            mTagsTv.setVisibility(View.VISIBLE);
            mTagsTv.setText(UserUtils.getTagsStringFromTags(mComposer.getTags()));
        }

        if (composer.getCities().isEmpty()) {
            mCitiesTv.setVisibility(View.GONE);
        } else {
            mCitiesTv.setVisibility(View.VISIBLE);
            mCitiesTv.setText(UserUtils.getTagsStringFromCities(mComposer.getCities()));
        }

        // State 0 shows the edited text, states 1 and 3 the sending text, and state 2 the failed
        // text. States 0 and 1 use the edited background, and states 2 and 3 the failed one. Any
        // other value hides the badge.
        switch (composer.getState()) {
            case 0:
                mStateTv.setVisibility(View.VISIBLE);
                mStateTv.setBackgroundResource(R.drawable.bg_draft_edited);
                mStateTv.setText(R.string.draft_edited);
                break;
            case 1:
                mStateTv.setVisibility(View.VISIBLE);
                mStateTv.setBackgroundResource(R.drawable.bg_draft_edited);
                mStateTv.setText(R.string.draft_sending);
                break;
            case 2:
                mStateTv.setVisibility(View.VISIBLE);
                mStateTv.setBackgroundResource(R.drawable.bg_draft_failed);
                mStateTv.setText(R.string.draft_failed);
                break;
            case 3:
                mStateTv.setVisibility(View.VISIBLE);
                mStateTv.setBackgroundResource(R.drawable.bg_draft_failed);
                mStateTv.setText(R.string.draft_sending);
                break;
            default:
                mStateTv.setVisibility(View.GONE);
                break;
        }

        // The title is set on every update, whatever the state.
        mTitleTv.setText(composer.getBlogTitle());
    }

}
