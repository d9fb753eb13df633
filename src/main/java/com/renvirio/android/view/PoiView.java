/*
 * Card showing one POI's picture, local and English names, rating and styles. update binds a POI
 * and fills every field. Tapping the card opens the detail screen for the POI bound last.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Poi;
import com.renvirio.android.util.Utils;

public class PoiView extends RelativeLayout {
    private ImageView mPicIv;
    private TextView mPoiNameTv;
    private TextView mPoiNameEnTv;
    private RatingBar mScoreRb;
    private TextView mStyleTv;

    /**
     * Set by update; a tap before the first update passes null to the detail launcher.
     */
    private Poi mPoi;

    public PoiView(Context context) {
        super(context);
        init();
    }

    public PoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PoiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.setBackgroundResource(R.color.tb_bg_white);
        // Keeps the card at least as tall as the picture dimension, even when the texts are short.
        this.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.card_comment_pic_size));

        View rootView = View.inflate(getContext(), R.layout.view_poi, this);

        mPicIv = (ImageView) rootView.findViewById(R.id.iv_pic);
        mPoiNameTv = (TextView) rootView.findViewById(R.id.tv_poi_name);
        mPoiNameEnTv = (TextView) rootView.findViewById(R.id.tv_poi_name_en);
        mScoreRb = (RatingBar) rootView.findViewById(R.id.rb_score);
        mStyleTv = (TextView) rootView.findViewById(R.id.tv_style);

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.startPoiDetailActivity(getContext(), mPoi);
            }
        });
    }

    public void update(Poi poi, int position) {
        mPoi = poi;

        // The slot position is passed on to the picture helper together with the picture value.
        Utils.setAnswerCardPic(getContext(), mPicIv, mPoi.getAddPic(), position);
        mPoiNameTv.setText(mPoi.getName());
        mPoiNameEnTv.setText(mPoi.getNameEn());
        // The grade is halved for the rating bar, so a grade of 7 shows as 3.5.
        mScoreRb.setRating(mPoi.getGrade() / 2.0f);
        mStyleTv.setText(mPoi.getStyles());
    }
}
