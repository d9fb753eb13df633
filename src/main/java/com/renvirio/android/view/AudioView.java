/*
 * Plays one remote voice clip per view and shows its length. update stores the clip and shows its
 * duration; a tap then plays or stops it, and mPlayer is non-null exactly while a player is
 * preparing or playing. play builds a fresh MediaPlayer that starts once asynchronous preparation
 * ends. Every way out goes through stop: completion, an error, a failed setup, a new clip, or the
 * view leaving its window. stop releases the player and puts the play icon back.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Question;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.LogUtils;

/**
 * A voice recording: its length, and a tap plays it or stops it.
 */
public class AudioView extends LinearLayout {

    private ImageView mPlayIv;
    private TextView mDurationTv;

    /**
     * Set by update; until then play returns at once.
     */
    private Question.AudioInfo mAudioInfo;
    /**
     * Null when idle; the click toggle reads this to choose between play and stop.
     */
    private MediaPlayer mPlayer;

    public AudioView(Context context) {
        super(context);
        init(context);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.view_audio, this);
        mPlayIv = (ImageView) view.findViewById(R.id.iv_audio_play);
        mDurationTv = (TextView) view.findViewById(R.id.tv_audio_duration);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    stop();
                } else {
                    play();
                }
            }
        });
    }

    public void update(Question.AudioInfo audioInfo) {
        // Releases any player of the previous clip so it cannot keep playing under the new clip's
        // duration.
        stop();
        mAudioInfo = audioInfo;
        mDurationTv.setText(getResources().getString(R.string.view_audio_duration, audioInfo.getDuration()));
    }

    private void play() {
        if (mAudioInfo == null) {
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                stop();
                ErrorToast.getInstance().showErrorMessage(R.string.view_audio_failed);
                return true;
            }
        });
        try {
            mPlayer.setDataSource(mAudioInfo.getUrl());
            // Preparation does not block the tap; onPrepared starts playback when it is done.
            mPlayer.prepareAsync();
            mPlayIv.setImageResource(R.drawable.view_audio_playing);
        } catch (Exception e) {
            LogUtils.loge(e);
            // Releases the half-set-up player and restores the play icon, so the next tap starts
            // over.
            stop();
            ErrorToast.getInstance().showErrorMessage(R.string.view_audio_failed);
        }
    }

    private void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlayIv.setImageResource(R.drawable.view_audio_play);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached view can no longer be tapped to stop, so its player is released here.
        stop();
        super.onDetachedFromWindow();
    }
}
