/*
 * Shows a portrait with an optional identity badge. The image view clips to the outline of its
 * background, and setRound swaps that background between a round and a square drawable, so the
 * same picture shows either shape. A picture comes from a Picasso request by URL, from a Bitmap or
 * from a resource. Every path that sets the image directly first cancels any pending request, so a
 * late download cannot overwrite it. The badge shows for DAREN and PP and is hidden otherwise; the
 * resource paths always hide it.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvirio.android.R;
import com.renvirio.android.model.Identity;
import com.squareup.picasso.Picasso;

/**
 * A user's or group's picture, round or with rounded corners, with the badge of a verified
 * identity at its corner.
 */
public class PortraitView extends FrameLayout {

    private ImageView mPortraitIv;
    private ImageView mBadgeIv;

    public PortraitView(Context context) {
        super(context);
        init(context);
    }

    public PortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.view_portrait, this);
        mPortraitIv = (ImageView) view.findViewById(R.id.iv_portrait);
        mBadgeIv = (ImageView) view.findViewById(R.id.iv_badge);
        // With clipping on, the shape of the background chosen by setRound becomes the visible
        // edge of the picture.
        mPortraitIv.setClipToOutline(true);
        setRound(true);
        // The default picture stays until the first setPortrait or setDeault.
        mPortraitIv.setImageResource(R.drawable.view_portrait_default);
    }

    /**
     * The picture is size square, inset by margin so that the badge can stand over its corner.
     */
    public void setPortraitSize(int size, int margin) {
        LayoutParams params = (LayoutParams) mPortraitIv.getLayoutParams();
        params.width = size;
        params.height = size;
        // The same margin on all four sides leaves that many pixels around the picture for the
        // badge to overlap.
        params.setMargins(margin, margin, margin, margin);
        mPortraitIv.setLayoutParams(params);
    }

    public void setPortrait(String url, boolean round, Identity identity) {
        setRound(round);
        // An empty or null url cancels any earlier load and shows the default, so a reused view
        // does not get the previous user's picture.
        if (TextUtils.isEmpty(url)) {
            Picasso.with(getContext()).cancelRequest(mPortraitIv);
            mPortraitIv.setImageResource(R.drawable.view_portrait_default);
        } else {
            // fit and centerCrop scale the download to the view's size; the default image stands
            // in while loading and after a failure.
            Picasso.with(getContext()).load(url).placeholder(R.drawable.view_portrait_default)
                    .error(R.drawable.view_portrait_default).fit().centerCrop().into(mPortraitIv);
        }
        if (identity == Identity.DAREN) {
            mBadgeIv.setVisibility(View.VISIBLE);
            mBadgeIv.setImageResource(R.drawable.view_badge_daren);
        } else if (identity == Identity.PP) {
            mBadgeIv.setVisibility(View.VISIBLE);
            mBadgeIv.setImageResource(R.drawable.view_badge_pp);
        } else {
            mBadgeIv.setVisibility(View.GONE);
        }
    }

    /**
     * The shape and badge are left as they were.
     */
    public void setPortrait(Bitmap bitmap) {
        Picasso.with(getContext()).cancelRequest(mPortraitIv);
        mPortraitIv.setImageBitmap(bitmap);
    }

    public void setDeault(boolean round) {
        setRound(round);
        setDeault(R.drawable.view_portrait_default);
    }

    /**
     * Unlike setPortrait, this always hides the badge.
     */
    public void setDeault(int resId) {
        Picasso.with(getContext()).cancelRequest(mPortraitIv);
        mPortraitIv.setImageResource(resId);
        mBadgeIv.setVisibility(View.GONE);
    }

    private void setRound(boolean round) {
        mPortraitIv.setBackgroundResource(round ? R.drawable.view_portrait_round : R.drawable.view_portrait_square);
    }
}
