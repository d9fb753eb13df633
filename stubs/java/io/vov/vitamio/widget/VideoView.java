// Stand-in for the Vitamio video library's VideoView: Android's own VideoView with Vitamio's listener types.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    /** Fit inside the view keeping the video's aspect ratio (Android's VideoView does this itself). */
    public static final int VIDEO_LAYOUT_SCALE = 1;
    /** Fill the whole view. */
    public static final int VIDEO_LAYOUT_STRETCH = 2;

    private int mVideoLayout = VIDEO_LAYOUT_SCALE;
    private MediaController mController;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                        if (mOnBufferingUpdateListener != null) {
                            mOnBufferingUpdateListener.onBufferingUpdate(new MediaPlayer(mp), percent);
                        }
                    }
                });
                mp.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(android.media.MediaPlayer mp) {
                        if (mOnSeekCompleteListener != null) {
                            mOnSeekCompleteListener.onSeekComplete(new MediaPlayer(mp));
                        }
                    }
                });
                // Starts playback on every prepare, whereas Vitamio's VideoView starts only when
                // start() was called before the player was ready.
                start();
                if (mOnPreparedListener != null) {
                    // This and the other callbacks wrap the Android player in a new MediaPlayer
                    // each time, so listeners can't compare instances across calls; Vitamio hands
                    // its listeners its one player.
                    mOnPreparedListener.onPrepared(new MediaPlayer(mp));
                }
            }
        });
    }

    public void setMediaController(MediaController controller) {
        mController = controller;
        mController.setMediaPlayer(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                l.onCompletion(new MediaPlayer(mp));
            }
        });
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener l) {
        super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return l.onInfo(new MediaPlayer(mp), what, extra);
            }
        });
    }

    /** aspectRatio 0 keeps the video's own ratio, the only one Android's VideoView measures with. */
    public void setVideoLayout(int layout, float aspectRatio) {
        mVideoLayout = layout;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoLayout == VIDEO_LAYOUT_STRETCH) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && mController != null) {
            mController.toggle();
        }
        return true;
    }
}
