/*
 * Renders one blog row of a list: cover image, optional play badge, title, read and like counts,
 * author avatar and name, and creation time. init inflates the layout once and scales the user
 * row's top margin to the window width. update fills every field from a Blog and can be called
 * again on a recycled row. Locally stored blogs take their cover from the first rich item's media,
 * while other blogs use their cover picture. getIcon turns whatever the cover currently shows into
 * a 128 px square bitmap, which the play badge passes along when it opens a local video.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.LocalBlog;
import com.renvirio.android.model.RichInfo;
import com.renvirio.android.model.RichMediaInfo;
import com.renvirio.android.model.RichVideoInfo;
import com.renvirio.android.util.Utils;

import java.util.Date;
import java.util.List;

public class BlogItemView extends FrameLayout {

    private Blog            mBlog;

    private ImageView       mPicIv;
    private ImageView       mPlayIv;

    private LinearLayout    mUserLt;
    private TextView        mTitleTv;
    private TextView        mReadNumTv;
    private TextView        mLikeNumTv;
    
    private PortraitView mPortraitPv;
    private TextView     mNameTv;
    private TextView     mTimeTv;

    public BlogItemView(Context context) {
        super(context);

        init(context);
    }

    public BlogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public BlogItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(android.R.color.white);

        View contentView = View.inflate(context, R.layout.item_blog, this);

        mPicIv = (ImageView) contentView.findViewById(R.id.iv_pic);
        mPlayIv = (ImageView) contentView.findViewById(R.id.iv_play);

        mUserLt = (LinearLayout) contentView.findViewById(R.id.lt_user);
        LayoutParams lp = (LayoutParams) mUserLt.getLayoutParams();
        // The user row's top margin scales with window width at 114 per 750. Example: 1080 * 114 /
        // 750 = 164 px in integer math.
        lp.topMargin = (Utils.getWindowRect(getContext())).widthPixels * 114 / 750;
        mUserLt.setLayoutParams(lp);

        mTitleTv = (TextView) contentView.findViewById(R.id.tv_title);
        mReadNumTv = (TextView) contentView.findViewById(R.id.tv_read_num);
        mLikeNumTv = (TextView) contentView.findViewById(R.id.tv_like_num);

        mPortraitPv = (PortraitView) contentView.findViewById(R.id.pv_portrait);
        mNameTv = (TextView) contentView.findViewById(R.id.tv_name);
        mTimeTv = (TextView) contentView.findViewById(R.id.tv_time);
    }

    public void update(Blog blog) {
        mBlog = blog;

        // A LocalBlog must have at least one rich item, because the first one is read without a
        // size check; its type decides the cover source and whether the play badge shows.
        if (mBlog instanceof LocalBlog) {
            List<RichInfo> richInfos = mBlog.getRichInfos();
            final RichInfo richInfo = richInfos.get(0);
            if (richInfo.getType() == RichInfo.Type.PIC) {
                Utils.setBlogItemMedia(getContext(), mPicIv, ((RichMediaInfo) richInfo).getMediaInfo());
                mPlayIv.setVisibility(View.GONE);
            } else if (richInfo.getType() == RichInfo.Type.VIDEO) {
                Utils.setBlogItemMedia(getContext(), mPicIv, ((RichVideoInfo) richInfo).getMediaInfo());
                mPlayIv.setVisibility(View.VISIBLE);
                // Only local video rows get a play listener. It opens the video with the item, the
                // blog and a thumbnail taken from the current cover at tap time.
                mPlayIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.startVideoActivity(getContext(), ((RichVideoInfo) richInfo), mBlog, getIcon());
                    }
                });
            } else {
                // Any other first item leaves the cover with no picture.
                Utils.setBlogItemPic(getContext(), mPicIv, null);
                mPlayIv.setVisibility(View.GONE);
            }
        } else {
            Utils.setBlogItemPic(getContext(), mPicIv, mBlog.getCoverPic());
            // Remote blogs show the play badge only when their first item is a video.
            mPlayIv.setVisibility(mBlog.getFirstType() == RichInfo.Type.VIDEO ? View.VISIBLE : View.GONE);
            // A row recycled from a local video blog drops its play listener; taps go to the row.
            mPlayIv.setOnClickListener(null);
            // setOnClickListener made the badge clickable, and passing null does not undo that, so
            // the flag is cleared separately.
            mPlayIv.setClickable(false);
        }

        mTitleTv.setText(mBlog.getTitle());
        mReadNumTv.setText(String.valueOf(mBlog.getReadNum()));
        mLikeNumTv.setText(String.valueOf(mBlog.getFavoriteNum()));
        
        // getUserInfo must be non-null, since both the avatar and the nickname read from it.
        Utils.setAvata(getContext(), mPortraitPv, mBlog.getUserInfo());
        mNameTv.setText(mBlog.getUserInfo().getNickname());
        // The creation time is taken as seconds; multiplying by 1000L gives milliseconds in long
        // arithmetic, so the product cannot overflow int.
        mTimeTv.setText(Utils.formatDate2(getContext(), new Date(mBlog.getCreated() * 1000L)));
    }

    /**
     * Crops the centre square of the cover bitmap and scales it to 128 by 128 px; if the cover is
     * not a BitmapDrawable, the launcher icon's bitmap is returned unscaled.
     */
    public Bitmap getIcon() {
        Bitmap bitmap = null;
        if (mPicIv.getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) mPicIv.getDrawable()).getBitmap();
            
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            
            Matrix matrix = new Matrix();
            
            // Portrait example: a 600 x 800 bitmap gets scale 128/600 and a 600 px square starting
            // at y = (800 - 600) / 2 = 100, which comes out 128 x 128.
            if (width < height) {
                float scale = 128f / width;
                matrix.postScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, (height - width) / 2, width, width, matrix, true);
            } else {
                float scale = 128f / height;
                matrix.postScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, (width - height) / 2, 0, height, height, matrix, true);
            }
        } else {
            bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
        }
        
        return bitmap;
    }
}
