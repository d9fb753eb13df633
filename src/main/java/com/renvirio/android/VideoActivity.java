/*
 * Plays a video from a local path or a URL with the Vitamio player, drawing its own back, share
 * and play icons over the view. Two flags, mPaused and mEnded, are shared by all the player
 * callbacks. They decide whether buffering may resume playback on its own and whether the play
 * icon restarts the video or resumes it. The share icon shows only when a Blog extra is present,
 * and the Blog supplies the text, link and id for sharing. If neither a path nor a URL is given,
 * the activity closes at once.
 */
package com.renvirio.android;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renvirio.android.center.ShareCenter;
import com.renvirio.android.dialog.ShareMenuDialog;
import com.renvirio.android.model.Blog;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoActivity extends BaseActivity implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    private VideoView mVideoView;
    private MediaController mController;

    private Uri mUri;
    private String mPath;
    private String mUrl;
    private Blog mBlog;
    private Bitmap mIcon;

    /**
     * True while the user has paused or the video has ended. onInfo reads it so that buffering
     * never restarts a video the user paused.
     */
    private boolean mPaused;
    /**
     * True after completion. It makes the play icon restart from the beginning and lets a seek
     * resume playback. It is cleared by prepare, by the play icon and by a seek.
     */
    private boolean mEnded;

    private ImageView mBackIv;
    private ImageView mShareIv;
    private ImageView mPlayIv;

    private ProgressBar mLoadingPb;

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        mPath = getIntent().getStringExtra("path");
        mUrl = getIntent().getStringExtra("url");
        mBlog = getIntent().getParcelableExtra("blog");
        mIcon = getIntent().getParcelableExtra("bitmap");

        // The activity finishes before any layout is set, so the view fields stay null on this
        // path.
        if (TextUtils.isEmpty(mPath) && TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        } else {
            Vitamio.isInitialized(getApplicationContext());
        }

        setContentView(R.layout.activity_video);
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        mShareIv = (ImageView) findViewById(R.id.iv_share);
        mShareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showShareDialog();
            }
        });
        mPlayIv = (ImageView) findViewById(R.id.iv_play);
        mPlayIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // After the end, the play icon restarts from the beginning; otherwise it resumes
                // from the current position.
                if (mEnded) {
                    mController.restart();
                } else {
                    mController.play();
                }

                mEnded = false;
                mPaused = false;
            }
        });

        mVideoView = (VideoView) findViewById(R.id.buffer);
        mLoadingPb = (ProgressBar) findViewById(R.id.pb_loading);

        // In both branches a non-empty path wins over the URL, so when both are set the path
        // plays. The Blog only decides whether sharing is offered.
        if (mBlog == null) {
            mShareIv.setVisibility(View.GONE);
            mUri = Uri.parse(TextUtils.isEmpty(mPath) ? mUrl : mPath);
        } else {
            mShareIv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mPath)) {
                mUri = Uri.parse(mUrl);
            } else {
                mUri = Uri.parse(mPath);
            }
        }
        mVideoView.setVideoURI(mUri);

        mController = (MediaController) findViewById(R.id.controller);
        // Keeps mPaused in step with the controller's own pause and play buttons, so the play icon
        // and the buffering handling agree with them.
        mController.setOnPausePlayListener(new MediaController.OnPausePlayListener() {

            @Override
            public void onPause() {

                mPaused = true;
                mPlayIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlay() {

                mPaused = false;
                mPlayIv.setVisibility(View.GONE);
            }
        });
        mController.setOnShownListener(new MediaController.OnShownListener() {

            @Override
            public void onShown() {

                // The back and share icons mirror the controller through their pressed state. The
                // controller stays VISIBLE in both callbacks, and only its foreground switches
                // between a light and a dark tint.
                mBackIv.setPressed(true);
                mShareIv.setPressed(true);
                mController.setVisibility(View.VISIBLE);
                mController.setForeground(getResources().getDrawable(R.color.fg_media_bar_light));
            }
        });
        mController.setOnHiddenListener(new MediaController.OnHiddenListener() {

            @Override
            public void onHidden() {

                mBackIv.setPressed(false);
                mShareIv.setPressed(false);
                mController.setVisibility(View.VISIBLE);
                mController.setForeground(getResources().getDrawable(R.color.fg_media_bar_dark));
            }
        });
        mVideoView.setMediaController(mController);

        mVideoView.requestFocus();

        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // A fresh prepare resets both flags and shows the controller. It then sets normal
                // speed and the scaled layout.
                mPaused = false;
                mEnded = false;
                mPlayIv.setVisibility(View.GONE);
                mController.show();
                mediaPlayer.setPlaybackSpeed(1.0f);
                mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                // The end state and the play icon are applied one second after completion, not at
                // once.
                mVideoView.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        mPaused = true;
                        mEnded = true;
                        mPlayIv.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }
        });

        mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {

                // A seek made after the end, for example by dragging the bar, clears the end state
                // and starts playback again. An ordinary seek changes nothing here.
                if (mEnded) {
                    mPaused = false;
                    mEnded = false;
                    mPlayIv.setVisibility(View.GONE);
                    mController.play();
                }
            }
        });
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        // For 701 the video pauses and the spinner shows, but only if the user had not paused. For
        // 702 the video resumes, or the play icon returns if the user had paused, and the spinner
        // hides. Every code is reported as handled.
        switch (what) {
            case 701:
                if (!mPaused) {
                    mVideoView.pause();
                    mLoadingPb.setVisibility(View.VISIBLE);
                }
                mPlayIv.setVisibility(View.GONE);
                break;
            case 702:
                if (!mPaused) {
                    mVideoView.start();
                    mPlayIv.setVisibility(View.GONE);
                } else {
                    mPlayIv.setVisibility(View.VISIBLE);
                }
                mLoadingPb.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    private void showShareDialog() {

        // Without a Blog nothing is shared, which matches the share icon being hidden. ShareCenter
        // gets type "local", an empty channel and the blog id before the dialog opens.
        if (mBlog != null) {
            ShareCenter.getInstance().setType("local");
            ShareCenter.getInstance().setChannel("");
            ShareCenter.getInstance().setLocalId(mBlog.getId());
            Bundle bundle = new Bundle();
            bundle.putParcelable("blog", mBlog);
            ShareMenuDialog dialog = new ShareMenuDialog(this, mBlog.getTitle(), mBlog.getDetail(), mIcon, mBlog.getUrl(), 1, bundle);

            dialog.show();
        }
    }
}
