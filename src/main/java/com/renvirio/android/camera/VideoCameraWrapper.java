/*
 * Drives MediaRecorder on the wrapper's camera to record segments into a VideoObject, then
 * stitches them together with MediaMuxer. startRecord unlocks the camera and adds a part, while
 * stopRecord finishes that part and releaseRecorder locks the camera again, so each start needs a
 * matching stop or release. The recorder field doubles as the recording flag. encoding reads each
 * part's samples with MediaExtractor and shifts their timestamps so the parts play back to back.
 */
package com.renvirio.android.camera;

import android.content.Context;
import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.media.MediaRecorder;

import com.renvirio.android.R;
import com.renvirio.android.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records a video in parts, one part each time startRecord and stopRecord are called, and joins
 * the parts into one file with encoding.
 */
public class VideoCameraWrapper extends BaseCameraWrapper {

    /**
     * A cap on the sum of all parts; each recording is limited to whatever time remains.
     */
    private int mMaxDuration;
    private VideoObject mVideoObject;
    /**
     * Non-null exactly while a part is recording; startRecord and stopRecord check it so that
     * repeated calls are ignored.
     */
    private MediaRecorder mMediaRecorder;

    /**
     * maxDuration, in milliseconds, is the longest the whole video may be.
     */
    public VideoCameraWrapper(Context context, int maxDuration) {
        super(context);
        mMaxDuration = maxDuration;
        // A fresh directory for each wrapper, named by the current time, so each video's files sit
        // apart.
        File dir = new File(context.getFilesDir(), "video/" + System.currentTimeMillis());
        if (dir.mkdirs()) {
            mVideoObject = new VideoObject(dir);
        }
    }

    /**
     * Null when no directory could be made for the video.
     */
    public VideoObject getVideoObject() {
        return mVideoObject;
    }

    public void startRecord() {
        // Needs an open camera; a second start while already recording is ignored.
        if (mCamera == null || mMediaRecorder != null) {
            return;
        }
        VideoPart part = mVideoObject.buildPart();
        part.mOrientation = mCameraOrientation;
        try {
            // Uses 480p when the camera has it and the low profile otherwise, then overrides the
            // frame size with the preview size so the recording matches the preview.
            CamcorderProfile profile = CamcorderProfile.get(mCameraId,
                    CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_480P)
                            ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW);
            profile.videoFrameWidth = mCamera.getParameters().getPreviewSize().width;
            profile.videoFrameHeight = mCamera.getParameters().getPreviewSize().height;

            // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks
            // it again.
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setProfile(profile);
            mMediaRecorder.setOutputFile(part.mPath);
            mMediaRecorder.setOrientationHint(mCameraOrientation);
            // Limits this part to the time left: with maxDuration 15000 and earlier parts of 4000
            // and 6000 ms, the recorder stops after 5000 ms.
            mMediaRecorder.setMaxDuration(mMaxDuration - mVideoObject.getDuration());
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            part.start();
        } catch (IOException | RuntimeException e) {
            LogUtils.loge(e);
            // Undoes in this order: the camera is relocked, then the half-made part and its file
            // are dropped, then the error is reported.
            releaseRecorder();
            mVideoObject.removePart(part, true);
            onError(ERROR_RECORD, R.string.video_record_failed);
        }
    }

    public void stopRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        VideoPart part = mVideoObject.getCurrentPart();
        try {
            mMediaRecorder.stop();
            part.stop();
        } catch (RuntimeException e) {
            // stopped too soon after the start: the part holds no video
            LogUtils.loge(e);
            mVideoObject.removePart(part, true);
        }
        releaseRecorder();
    }

    @Override
    public void release() {
        // Finishes any running part first, so the camera is relocked before the base class
        // releases it.
        stopRecord();
        super.release();
    }

    /**
     * Joins the parts, in order, into the video's output file; false when that failed.
     */
    public boolean encoding() {
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(mVideoObject.getOutputVideoPath(),
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // One buffer is reused for every sample, so each sample has to fit in 1 MB.
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int[] tracks = null;
            long offset = 0;
            for (VideoPart part : mVideoObject.getPartList()) {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(part.mPath);
                // the first part's tracks are the video's tracks
                if (tracks == null) {
                    tracks = new int[extractor.getTrackCount()];
                    for (int i = 0; i < tracks.length; i++) {
                        tracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
                    }
                    muxer.setOrientationHint(part.mOrientation);
                    muxer.start();
                }
                // Only tracks the output already has are read; any extra tracks in a later part
                // are skipped.
                for (int i = 0; i < Math.min(tracks.length, extractor.getTrackCount()); i++) {
                    extractor.selectTrack(i);
                }
                long end = offset;
                while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                    info.offset = 0;
                    // Shifts this part's sample times by offset so the parts follow one another: a
                    // first part ending at 2,000,000 µs gives the second part an offset of
                    // 2,033,333.
                    info.presentationTimeUs = offset + extractor.getSampleTime();
                    info.flags = extractor.getSampleFlags();
                    // Maps the extractor's track index to the muxer's, which relies on every part
                    // listing its tracks in the same order as the first part.
                    muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                    end = Math.max(end, info.presentationTimeUs);
                    extractor.advance();
                }
                extractor.release();
                // the next part starts one frame (at 30 fps) after this one ends
                offset = end + 33333;
            }
            // throws when there was no part to start the muxer with
            muxer.stop();
            return true;
        } catch (IOException | RuntimeException e) {
            LogUtils.loge(e);
            return false;
        } finally {
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
            mCamera.lock();
        }
    }
}
