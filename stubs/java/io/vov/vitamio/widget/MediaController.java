// Stand-in for the Vitamio video library's MediaController: a play/pause button, seek bar and time over Android's MediaPlayerControl.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class MediaController extends FrameLayout {

    private static final int SHOW_TIMEOUT = 3000;

    private android.widget.MediaController.MediaPlayerControl mPlayer;
    private boolean mShowing;
    private final ImageButton mPauseButton;
    private final SeekBar mSeekBar;
    private final TextView mTimeTv;
    private OnPausePlayListener mOnPausePlayListener;
    private OnShownListener mOnShownListener;
    private OnHiddenListener mOnHiddenListener;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mShowing) {
                postDelayed(this, 1000);
            }
        }
    };

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mPauseButton = new ImageButton(context);
        mPauseButton.setBackgroundColor(0);
        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
                show();
            }
        });
        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null) {
                    mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 1000));
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeCallbacks(mHideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                show();
            }
        });
        mSeekBar.setMax(1000);
        mTimeTv = new TextView(context);
        mTimeTv.setTextColor(0xffffffff);
        bar.addView(mPauseButton);
        bar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mTimeTv);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
        mPlayer = player;
        updateProgress();
    }

    public void setOnPausePlayListener(OnPausePlayListener l) {
        mOnPausePlayListener = l;
    }

    public void setOnShownListener(OnShownListener l) {
        mOnShownListener = l;
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        mOnHiddenListener = l;
    }

    public void show() {
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, SHOW_TIMEOUT);
        if (!mShowing) {
            mShowing = true;
            post(mProgressRunnable);
            if (mOnShownListener != null) {
                mOnShownListener.onShown();
            }
        }
    }

    /**
     * Only clears the flag, stops the progress updates and tells the listener; the bar stays on
     * screen, whereas Vitamio's controller takes its controls off screen when hidden.
     */
    public void hide() {
        removeCallbacks(mHideRunnable);
        if (mShowing) {
            mShowing = false;
            if (mOnHiddenListener != null) {
                mOnHiddenListener.onHidden();
            }
        }
    }

    void toggle() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    public void play() {
        mPlayer.start();
        updateProgress();
        if (mOnPausePlayListener != null) {
            mOnPausePlayListener.onPlay();
        }
    }

    /** Plays again from the start. */
    public void restart() {
        mPlayer.seekTo(0);
        play();
    }

    private void pause() {
        mPlayer.pause();
        updateProgress();
        if (mOnPausePlayListener != null) {
            mOnPausePlayListener.onPause();
        }
    }

    private void updateProgress() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        int position = mPlayer == null ? 0 : mPlayer.getCurrentPosition();
        int duration = mPlayer == null ? 0 : mPlayer.getDuration();
        mSeekBar.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
        mTimeTv.setText(time(position) + "/" + time(Math.max(duration, 0)));
    }

    /**
     * An hour or more shows as minutes past 59, e.g. 3725000 ms gives 3725 s, 62 min 5 s, shown as
     * 62:05; Vitamio's controller adds an hours field.
     */
    private static String time(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public interface OnPausePlayListener {
        void onPause();

        void onPlay();
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }
}
