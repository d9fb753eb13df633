// Stand-in for the Vitamio video library's MediaPlayer: a wrapper over Android's own MediaPlayer.
package io.vov.vitamio;

public class MediaPlayer {

    private final android.media.MediaPlayer mMediaPlayer;

    public MediaPlayer(android.media.MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void setPlaybackSpeed(float speed) {
        // Sets speed via Android's PlaybackParams on the wrapped player, not Vitamio's own native
        // player.
        mMediaPlayer.setPlaybackParams(new android.media.PlaybackParams().setSpeed(speed));
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }
}
