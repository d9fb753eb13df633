/*
 * Runs a press-and-hold video capture screen: holding the middle button records a segment into a
 * VideoObject, releasing it stops the segment, and the delete, next, album, flash, switch and
 * cancel buttons act on the recorded segments. One Operation, held in mCurrentOperation, receives
 * the button, back and preview-touch events and redraws the bottom bar, while the activity owns
 * the views and a main-thread Handler. The Handler drives the timing: a delayed start message
 * turns a long press into a recording, repeating messages redraw the progress bar and refresh the
 * next-button icon, and a max-time message stops recording and starts encoding. The camera wrapper
 * is set up when the window gains focus and released when focus is lost. Encoding runs in an
 * AsyncTask, and on success it opens the compose screen with the output video path.
 */
package com.renvirio.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirio.android.camera.BaseCameraWrapper;
import com.renvirio.android.camera.PreviewManager;
import com.renvirio.android.camera.VideoCameraWrapper;
import com.renvirio.android.camera.VideoObject;
import com.renvirio.android.camera.VideoPart;
import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.dialog.TMenuDialog;
import com.renvirio.android.model.MediaInfo;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.LogUtils;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.ProgressView;

import java.util.ArrayList;
import java.util.LinkedList;

public class CameraActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CameraActivity";

    /**
     * Message codes handled by mHandler in handleMessage.
     */
    private static final int HANDLE_INVALIDATE_PROGRESS = 0;
    private static final int HANDLE_START_RECORD = 1;
    private static final int HANDLE_STOP_RECORD_REACH_MAX_TIME = 3;
    private static final int HANDLE_SHOW_TIPS = 4;

    /**
     * Request code for the gallery screen opened by the album button, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT = 0;

    /**
     * Durations are in milliseconds. Total segment time is capped at 300000 ms (five minutes), and
     * the next button refuses to encode anything below 3000 ms.
     */
    public static final int MAX_RECORD_TIME = 300 * 1000;
    public static final int MIN_RECORD_TIME = 3 * 1000;

    /**
     * Delay between ACTION_DOWN on the middle button and the start of recording. A touch released
     * sooner removes the pending message, so a quick tap records nothing.
     */
    private static final long MIN_RECORD_TIME_INTERVAL = 200;

    /**
     * Screen width in pixels, used in initView to size the preview views.
     */
    private int mWindowWidth;

    private RelativeLayout mPreviewLayout;

    private SurfaceView mSurfaceView;
    private ImageView mSurfaceAnimationImageView;
    private OrientationObserver mObserverOrientation;

    /**
     * Progress顶部录制时长
     */
    private TextView mTimerView;
    private ProgressView mProgressView;

    private CheckedTextView mBottomBtnLeftDelete;

    private ImageView mBottomBtnRightNext;
    private ImageView mBottomBtnRightAlbum;

    private ImageView mBottomBtnMiddle;

    private ImageView mFocusView;
    private TextView mCancelView;
    private ImageView mFlashView;
    private ImageView mSwitchView;

    /**
     * Every listener forwards to this object, and a camera swipe replaces it with a fresh
     * instance.
     */
    private Operation mCurrentOperation;

    private VideoCameraWrapper mMediaRecorder;
    private VideoEncodingTask mVideoEncodingTask;

    private VideoObject mVideoObject;
    private Dialog mCameraFailureDialog;
    /**
     * True from startRecord until stopRecord. The redraw and tips loops in mHandler reschedule
     * themselves only while it is true, and the middle button's ACTION_UP reads it to tell a hold
     * from a tap.
     */
    private volatile boolean mPressedStatus;
    /**
     * While true, the next focus gain only clears the flag and a focus loss does not release the
     * camera.
     */
    private boolean mIsGuideDialogShowing = false;
    /**
     * Blocks a second VideoEncodingTask while one is running. It is set in startEncoding and
     * cleared when the task finishes or is cancelled.
     */
    private volatile boolean mStartEncoding;

    /**
     * Last device orientation snapped by OrientationObserver to 0, 90, 180 or 270.
     */
    private int mOrientationDevice;

    private BaseCameraWrapper.FlashMode mFlashMode = BaseCameraWrapper.FlashMode.FLASH_OFF;
    /**
     * Flipped by shiftCamera. It selects the front or back type in getCameraType and decides
     * whether the flash icon is shown.
     */
    private boolean isCameraBackMode = true;

    /**
     * Contract for a capture mode: the activity forwards its events here, and the mode decides how
     * the views and the recorder respond.
     */
    private interface Operation {
        public final static int OPERATION_TAKE_PIC = 0x1000;
        public final static int OPERATION_RECORD_VIDEO = 0x1001;

        public boolean isTakePicture();

        public int getOperationId();

        public void updateAllViews();

        public void init();

        public void release();

        public void onCameraSwitched();

        public boolean onBackPressed();

        public void onVideoDeleteBtnClicked();

        public void onAlbumBtnClicked();

        public void onNextBtnClicked();

        public void onCameraSwitchBtnClicked();

        public void onCameraflashBtnClicked();

        public void onPreviewTouched(MotionEvent event);

        public void sendResult();

        public BaseCameraWrapper.CameraType getCameraType();
    }

    /**
     * A long press on delete marks the current part and then every part in the list for removal,
     * and checks the delete button. Nothing is removed yet; the next click on delete removes every
     * marked part in onVideoDeleteBtnClicked.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (mVideoObject != null) {
                VideoPart videoPart = mVideoObject.getCurrentPart();
                if (videoPart != null && !videoPart.remove) {
                    videoPart.remove = true;
                    mBottomBtnLeftDelete.setChecked(true);
                }
            }

            if (mVideoObject != null) {
                if (mVideoObject.getPartList().size() > 0) {
                    for (int i = 0; i < mVideoObject.getPartList().size(); i++) {

                        VideoPart videoPart = mVideoObject.getPart(i);

                        if (videoPart != null) {
                            videoPart.remove = true;
                            mBottomBtnLeftDelete.setChecked(true);
                        }
                    }
                }
            }

            // Redraw so the progress bar can show the marked parts, then update the bottom
            // buttons.
            if (mProgressView != null) {
                mProgressView.invalidate();
            }
            mCurrentOperation.updateAllViews();

            return true;
        }
    };

    /**
     * The gesture is consumed (returns true) only once the recorder and video exist, so the view
     * keeps sending events to this listener through to ACTION_UP. With either one null, the event
     * is passed on.
     */
    private View.OnTouchListener mOnBottomMiddleBtnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (mMediaRecorder != null && mVideoObject != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing record first clears any pending delete marks, so a later delete
                    // click cannot remove parts the user had marked before recording more.
                    if (hasDeleteVideoPart()) {
                        cancelDeleteVideoPart();
                    }
                    // No start is scheduled once the total has reached 300000 ms.
                    if (mVideoObject.getDuration() < MAX_RECORD_TIME) {
                        mHandler.sendEmptyMessageDelayed(HANDLE_START_RECORD, MIN_RECORD_TIME_INTERVAL);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // mPressedStatus is true only if the delayed start message already fired, so a
                    // release after 200 ms stops a segment and a sooner release cancels the start.
                    if (mPressedStatus) {
                        stopRecord();
                        // If this segment filled the limit, clicking next starts encoding.
                        // Example: 298000 ms recorded before plus a 2000 ms hold gives 300000,
                        // which is at least MAX_RECORD_TIME.
                        if (mVideoObject.getDuration() >= MAX_RECORD_TIME) {
                            mBottomBtnRightNext.performClick();
                        }
                    } else {
                        // Released before the 200 ms delay, so the start that is still queued is
                        // dropped.
                        mHandler.removeMessages(HANDLE_START_RECORD);
                        if (hasDeleteVideoPart()) {
                            cancelDeleteVideoPart();
                        } else {
                            if (mVideoObject.getDuration() < MAX_RECORD_TIME) {
                            }
                        }
                    }
                    break;
                default:
                    break;
                }

                return true;
            }

            return false;
        }
    };

    /**
     * Receives callbacks from the camera wrapper: errors and the start and end of touch focus.
     */
    private BaseCameraWrapper.OnCameraStatusListener mOnCameraStatusListener = new BaseCameraWrapper.OnCameraStatusListener() {

        @Override
        public void onPrepared() {
            // do nothing
        }

        @Override
        public void onError(int what, String message) {
            LogUtils.logd(TAG, "onError: what" + what + " message:" + message);
            // Only a camera that fails to open or to record closes the screen. Any other error
            // is just logged.
            if (what == BaseCameraWrapper.ERROR_CAMERA_OPEN || what == BaseCameraWrapper.ERROR_RECORD) {
                displayCameraErrorMessageAndExit(message);
                finish();
            }
        }

        // The focus ring is shown only when reset is true, and onFocusFinish hides it whatever the
        // outcome.
        @Override
        public void onFocusStart(boolean reset) {
            if (reset) {
                mFocusView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFocusFinish(boolean success) {
            LogUtils.logd(TAG, "onFocusFinish success = " + success);
            mFocusView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Created with no Looper argument while the activity is built, so it uses the main thread's
     * Looper. All of its messages, and the runnables posted to it, touch views on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            // Redraws every 30 ms (about 33 times a second) while recording. The loop ends on its
            // own on the first tick after stopRecord clears mPressedStatus.
            case HANDLE_INVALIDATE_PROGRESS:
                if (mVideoObject != null && !isFinishing()) {
                    if (mProgressView != null) {
                        mProgressView.invalidate();
                    }

                    if (mPressedStatus) {
                        sendEmptyMessageDelayed(HANDLE_INVALIDATE_PROGRESS, 30);
                    }

                }
                break;
            case HANDLE_START_RECORD:
                startRecord();
                break;
            // Recomputes the time left instead of trusting the original delay. Example: if the
            // duration reads 299500 when the message fires, the handler waits another 500 ms. Only
            // at 300000 or more does it stop and encode.
            case HANDLE_STOP_RECORD_REACH_MAX_TIME:
                int leftTime = MAX_RECORD_TIME - mVideoObject.getDuration();
                if (leftTime > 0) {
                    mHandler.sendEmptyMessageDelayed(HANDLE_STOP_RECORD_REACH_MAX_TIME, leftTime);
                } else {
                    stopRecord();
                    startEncoding();
                }
                break;
            // Refreshes the next-button icon through checkStatus while recording: every 200 ms
            // below the limit and every 500 ms after it.
            case HANDLE_SHOW_TIPS:
                if (mMediaRecorder != null && !isFinishing()) {
                    int duration = checkStatus();
                    if (mPressedStatus) {
                        if (duration < MAX_RECORD_TIME) {
                            sendEmptyMessageDelayed(HANDLE_SHOW_TIPS, 200);
                        } else {
                            sendEmptyMessageDelayed(HANDLE_SHOW_TIPS, 500);
                        }
                    }
                }

                break;
            }
        }

    };
    /**
     * Fling speed cap and swipe threshold in pixels, both read by mOnPreviewTouchListener.
     */
    private int mMaximumVelocity;
    private int mTouchSlop;

    /**
     * Video mode. It works entirely on the activity's fields (recorder, video object, views,
     * flags), so a new instance can replace the old one at any time.
     */
    private class RecordVideoOperation implements Operation {

        @Override
        public boolean isTakePicture() {
            return false;
        }

        @Override
        public int getOperationId() {
            return OPERATION_RECORD_VIDEO;
        }

        /**
         * The touch listener is attached again on each refresh. While recording, delete and next
         * are hidden. When idle, delete and next are shown if any part exists; otherwise the album
         * button is shown instead.
         */
        @Override
        public void updateAllViews() {
            mBottomBtnMiddle.setOnTouchListener(mOnBottomMiddleBtnTouchListener);

            if (mPressedStatus) {
                mBottomBtnMiddle.setImageResource(R.drawable.icon_take_video_pressed);
                mBottomBtnLeftDelete.setVisibility(View.GONE);
                mBottomBtnRightNext.setVisibility(View.GONE);

            } else {
                mBottomBtnMiddle.setImageResource(R.drawable.icon_take_video_normal);

                if (mVideoObject != null && mVideoObject.getPartList().size() > 0) {
                    mBottomBtnLeftDelete.setVisibility(View.VISIBLE);
                    mBottomBtnRightNext.setVisibility(View.VISIBLE);
                    mBottomBtnRightAlbum.setVisibility(View.GONE);
                } else {
                    mBottomBtnLeftDelete.setVisibility(View.GONE);
                    mBottomBtnRightNext.setVisibility(View.GONE);
                    mBottomBtnRightAlbum.setVisibility(View.VISIBLE);
                }

                mBottomBtnLeftDelete.setEnabled(mPressedStatus ? false : true);
            }

            // Updates the next-button icon for the current total duration.
            checkStatus(); // 检测当前的状态
            mProgressView.invalidate(); // 更新进度条
            mFlashView.setImageResource(mFlashMode.drawbleId);
        }

        /**
         * The first call builds the recorder and video object. Later calls, after a focus regain
         * or a camera swipe, attach the same recorder to the surface holder again and prepare it
         * again.
         */
        @Override
        public void init() {
            if (mMediaRecorder == null) {
                initMediaRecorder();
            } else {
                mMediaRecorder.setSurfaceHolder(mSurfaceView.getHolder());
                mMediaRecorder.prepare();
            }
            checkStatus();
        }

        @Override
        public void release() {
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
            }
        }

        /**
         * Swaps the active camera type in PreviewManager, stops the preview, then builds and
         * initialises a fresh operation and shows the surface again. When the fade is allowed,
         * this work waits for the end of a 200 ms fade on the overlay image.
         */
        @Override
        public void onCameraSwitched() {

            if (isCompatibleAnimation()) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(200);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        mSurfaceAnimationImageView.setVisibility(View.VISIBLE);
                        mFocusView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setSurfaceViewGone();

                        mSurfaceAnimationImageView.setVisibility(View.GONE);

                        // The preview is stopped before the new operation's init prepares the
                        // recorder again on the surface.
                        PreviewManager.getInstance().setCameraType(
                                PreviewManager.getInstance().getCameraType().getNextSwitchOperationCameraType());
                        if (mMediaRecorder != null) {
                            mMediaRecorder.stopPreview();
                        }

                        mCurrentOperation = createOperation(OPERATION_RECORD_VIDEO);
                        mCurrentOperation.init();
                        mCurrentOperation.updateAllViews();

                        setSurfaceViewVisible();
                    }
                });

                // Drops any fade still attached from an earlier swipe before the new one is set.
                mSurfaceAnimationImageView.clearAnimation();
                mSurfaceAnimationImageView.setAnimation(alphaAnimation);
            } else {
                mFocusView.setVisibility(View.INVISIBLE);

                setSurfaceViewGone();

                mSurfaceAnimationImageView.setVisibility(View.GONE);

                PreviewManager.getInstance().setCameraType(
                        PreviewManager.getInstance().getCameraType().getNextSwitchOperationCameraType());
                if (mMediaRecorder != null) {
                    mMediaRecorder.stopPreview();
                }

                mCurrentOperation = createOperation(OPERATION_TAKE_PIC);
                mCurrentOperation.init();
                mCurrentOperation.updateAllViews();

                setSurfaceViewVisible();
            }

        }

        /**
         * Returns false only in the branch that already called finish, so the activity's
         * onBackPressed then also runs the default back handling. Example: with a zero duration,
         * the video is deleted and the screen closes. With 5000 ms recorded, a quit dialog is
         * shown instead.
         */
        @Override
        public boolean onBackPressed() {
            boolean consumed = true;

            // While a deletion is pending (button checked), back only clears the marks.
            if (mBottomBtnLeftDelete.isChecked()) {
                if (hasDeleteVideoPart()) {
                    cancelDeleteVideoPart();
                }
            } else {
                // The duration is in milliseconds, so any recording longer than 1 ms asks for
                // confirmation first.
                if (mVideoObject != null && mVideoObject.getDuration() > 1) {
                    showQuitDialog();
                } else {
                    if (mVideoObject != null) {
                        mVideoObject.delete();
                    }
                    finish();

                    consumed = false;
                }
            }

            return consumed;
        }

        /**
         * Two-step delete. The first click marks the current part and checks the button. A second
         * click removes the current part with removePart and then every other marked part from the
         * list, and unchecks the button.
         */
        @Override
        public void onVideoDeleteBtnClicked() {
            if (mVideoObject != null) {
                if (mVideoObject.getPartList().size() > 0) {
                    VideoPart videoPart = mVideoObject.getCurrentPart();
                    if (videoPart != null) {
                        if (videoPart.remove) {
                            // Marked parts are gathered into a separate list and their flags
                            // cleared first. Removing them inside the for-each over the same list
                            // would throw ConcurrentModificationException.
                            LinkedList<VideoPart> removeList = new LinkedList<VideoPart>();
                            for (VideoPart removePart : mVideoObject.getPartList()) {
                                if (removePart != null && removePart.remove) {
                                    removePart.remove = false;
                                    removeList.add(removePart);
                                }
                            }
                            videoPart.remove = false;

                            mVideoObject.removePart(videoPart, true);
                            if (removeList != null && removeList.size() != 0) {
                                mVideoObject.getPartList().removeAll(removeList);

                            }
                            mBottomBtnLeftDelete.setChecked(false);
                        } else {
                            videoPart.remove = true;

                            mBottomBtnLeftDelete.setChecked(true);
                        }
                    }
                    if (mProgressView != null) {
                        mProgressView.invalidate();
                    }
                    mCurrentOperation.updateAllViews();
                }
            }
        }

        @Override
        public void onAlbumBtnClicked() {
            Intent intent = new Intent(CameraActivity.this, VideoGalleryActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SELECT);
        }

        /**
         * Below 3000 ms, a toast gives the minimum in seconds (3000 / 1000 = 3) and nothing is
         * encoded.
         */
        @Override
        public void onNextBtnClicked() {
            int duration = checkStatus();
            if (duration < MIN_RECORD_TIME) {
                ErrorToast.getInstance().showErrorMessage(getString(R.string.video_is_short, MIN_RECORD_TIME / 1000));
                return;
            }
            startEncoding();
        }

        /**
         * shiftCamera calls this before flipping isCameraBackMode, so the type passed here is
         * still that of the camera in use.
         */
        @Override
        public void onCameraSwitchBtnClicked() {
            mMediaRecorder.switchCamera(mCurrentOperation.getCameraType());
        }

        /**
         * Cycles to the next flash mode, updates the icon to match and applies the mode to the
         * recorder.
         */
        @Override
        public void onCameraflashBtnClicked() {
            mFlashMode = mFlashMode.getNextFlashMode(false);
            mFlashView.setImageResource(mFlashMode.drawbleId);
            mMediaRecorder.setFlash(mFlashMode);

        }

        /**
         * Centres the focus ring on the touch point using half its size. Example: for a 100x100
         * ring touched at (300,400), the layout becomes (250,350,350,450). It then asks the
         * recorder to focus at that point, relative to the surface size.
         */
        @Override
        public void onPreviewTouched(MotionEvent event) {
            int focusWidth = mFocusView.getWidth() / 2;
            int focusHeight = mFocusView.getHeight() / 2;

            mFocusView.layout((int) (event.getX() - focusWidth), (int) (event.getY() - focusHeight),
                    (int) (event.getX() + focusWidth), (int) (event.getY() + focusHeight));

            mMediaRecorder.focusOnTouch(event, mFocusView.getWidth(), mSurfaceView.getWidth(), mSurfaceView.getHeight());
        }

        /**
         * Wraps the encoded file in a single MediaInfo of type 1 and opens the compose screen with
         * the same extras as the album path in onActivityResult. It then finishes, and does
         * nothing if no video exists.
         */
        @Override
        public void sendResult() {
            if (mVideoObject != null) {
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setType(1);
                mediaInfo.setPath(mVideoObject.getOutputVideoPath());

                ArrayList<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
                mediaInfos.add(mediaInfo);

                Intent intent = new Intent(CameraActivity.this, SendBlogActivity.class);
                intent.putExtra("composer_type", BaseComposer.ComposerType.SEND_BLOG.getValue());
                intent.putParcelableArrayListExtra("media_infos", mediaInfos);
                startActivity(intent);

                finish();
            }
        }

        /**
         * Maps isCameraBackMode to the back or front video capture type.
         */
        @Override
        public BaseCameraWrapper.CameraType getCameraType() {
            return isCameraBackMode ? BaseCameraWrapper.CameraType.CAPTURE_VIDEO_BACK
                    : BaseCameraWrapper.CameraType.CAPTURE_VIDEO_FRONT;
        }
    }

    /**
     * Returns a new RecordVideoOperation for any id. It holds no state of its own, so creating one
     * again costs nothing.
     */
    private Operation createOperation(int operationId) {

        Operation operation = null;
        switch (operationId) {
        case Operation.OPERATION_RECORD_VIDEO:
            operation = new RecordVideoOperation();
            break;
        default:
            operation = new RecordVideoOperation();
            break;
        }

        return operation;
    }

    /**
     * initData must run before initView, because initView ends with
     * mCurrentOperation.updateAllViews. The camera itself is not opened here; that waits for
     * window focus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setBackgroundDrawable(getResources().getDrawable(android.R.color.black));
        setContentView(R.layout.activity_camera);
        mWindowWidth = Utils.getWindowRect(this).widthPixels;
        mObserverOrientation = new OrientationObserver(this);

        final ViewConfiguration configuration = ViewConfiguration.get(getApplicationContext());
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // The swipe threshold comes from an app dimension resource rather than from
        // ViewConfiguration.
        mTouchSlop = getResources().getDimensionPixelSize(R.dimen.record_touch_slop);

        initData();
        initView();
        loadInstanceState(savedInstanceState);

        Utils.setCameraAlbumImage(this, mBottomBtnRightAlbum);
    }

    /**
     * Each launch starts in video mode on the back camera.
     */
    private void initData() {
        mCurrentOperation = createOperation(Operation.OPERATION_RECORD_VIDEO);

        PreviewManager.getInstance().setCameraType(BaseCameraWrapper.CameraType.CAPTURE_VIDEO_BACK);
    }

    private void initView() {

        mSurfaceView = (SurfaceView) findViewById(R.id.camera_preview);
        mSurfaceAnimationImageView = (ImageView) findViewById(R.id.camera_preview_animation);
        mPreviewLayout = (RelativeLayout) findViewById(R.id.camera_layout);

        mProgressView = (ProgressView) findViewById(R.id.camera_progress);
        mProgressView.setRecordingCallback(new ProgressView.RecordingCallback() {

            @Override
            public void onWaiting() {
                mTimerView.setText(getTimerText());
            }

            @Override
            public void onRecording() {
                mTimerView.setText(getTimerText());
            }
        });
        mTimerView = (TextView) findViewById(R.id.camera_timer);

        mBottomBtnLeftDelete = (CheckedTextView) findViewById(R.id.camera_bottom_left_delete);
        mBottomBtnRightNext = (ImageView) findViewById(R.id.camera_bottom_right_next);
        mBottomBtnRightAlbum = (ImageView) findViewById(R.id.camera_bottom_right_album);

        mBottomBtnMiddle = (ImageView) findViewById(R.id.camera_bottom_middle);

        mFocusView = (ImageView) findViewById(R.id.camera_focus_view);
        mCancelView = (TextView) findViewById(R.id.camera_cancel);
        mFlashView = (ImageView) findViewById(R.id.camera_flash);
        mSwitchView = (ImageView) findViewById(R.id.camera_switch);

        mBottomBtnLeftDelete.setOnClickListener(this);
        mBottomBtnLeftDelete.setOnLongClickListener(mOnLongClickListener);
        mBottomBtnRightNext.setOnClickListener(this);
        mBottomBtnRightAlbum.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        mSwitchView.setOnClickListener(this);

        mBottomBtnMiddle.setOnTouchListener(mOnBottomMiddleBtnTouchListener);
        mSurfaceView.setOnTouchListener(mOnPreviewTouchListener);

        // On devices without a flash, the icon is hidden and gets no click listener.
        if (Utils.isSupportFlashLight(this) == false) {
            mFlashView.setVisibility(View.GONE);
            mFlashView.setOnClickListener(null);
        } else {
            mFlashView.setVisibility(View.VISIBLE);
            mFlashView.setOnClickListener(this);
        }

        // The surface is made taller than wide while its container and the fade image are made
        // wider than tall. Example: at a width of 1080 px, the surface is 1440 px high and the
        // layout and image are 810 px high.
        mSurfaceView.getLayoutParams().height = (int) (mWindowWidth * 4.0f / 3);
        mPreviewLayout.getLayoutParams().height = mWindowWidth * 3 / 4;
        mSurfaceAnimationImageView.getLayoutParams().height = mWindowWidth * 3 / 4;

        mProgressView.invalidate();
        mCurrentOperation.updateAllViews();

    }

    /**
     * Total recorded seconds with one decimal, formatted in the default locale. Example: 12345 ms
     * gives 12.345, which shows as "12.3". It shows 0.0 before the recorder exists.
     */
    private String getTimerText() {
        if (mVideoObject == null) {
            return getString(R.string.video_timer, String.format("%.1f", 0.0f));
        } else {
            return getString(R.string.video_timer, String.format("%.1f", mVideoObject.getDuration() / 1000.0f));
        }
    }

    /**
     * A successful gallery pick returns a "media_infos" list, which is forwarded unchanged to the
     * compose screen before this screen closes. Every result is also passed on to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_SELECT:
                @SuppressWarnings("unchecked")
                ArrayList<MediaInfo> mediaInfos = data.getParcelableArrayListExtra("media_infos");

                Intent intent = new Intent(CameraActivity.this, SendBlogActivity.class);
                intent.putExtra("composer_type", BaseComposer.ComposerType.SEND_BLOG.getValue());
                intent.putParcelableArrayListExtra("media_infos", mediaInfos);
                startActivity(intent);

                finish();

                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The observer is created disabled and runs only between onStart and onStop, and only if
        // the device can report orientation.
        if (mObserverOrientation.canDetectOrientation()) {
            mObserverOrientation.enable();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        mObserverOrientation.disable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the camera failure dialog if it is still showing, so the window is not left
        // attached after destruction.
        dimissDialog();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Height left for the camera buttons below a square preview and a 44 dp bar, times 3/7, using
     * integer division. Example: on a 1080x1920 screen where 44 dp is 132 px, (1920 - 1080 - 132)
     * / 7 = 101, and 101 * 3 = 303.
     */
    protected int getCameraButtonWidth() {
        int width = Utils.getWindowRect(this).widthPixels;
        int height = Utils.getWindowRect(this).heightPixels;

        int actionBarHeight = Utils.dip2px(this, 44);
        return (height - width - actionBarHeight) / 7 * 3;
    }

    /**
     * Focus drives the camera lifecycle. On gain, the operation inits the recorder and the surface
     * is shown 200 ms later. On loss, the surface is hidden and the recorder released.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.logd(TAG, "call onWindowFocusChanged hasFocus = " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (mIsGuideDialogShowing == true) {
                mIsGuideDialogShowing = !mIsGuideDialogShowing;
            } else {
                mCurrentOperation.init();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setSurfaceViewVisible();
                    }
                }, 200);
            }
        } else {
            if (mIsGuideDialogShowing == false) {
                setSurfaceViewGone();
                mCurrentOperation.release();
            }
        }
    }

    private void setSurfaceViewVisible() {
        if (mSurfaceView.getVisibility() != View.VISIBLE) {
            mSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding the surface also hides the focus ring, which would otherwise float over an empty
     * preview.
     */
    private void setSurfaceViewGone() {
        if (mSurfaceView.getVisibility() != View.GONE) {
            mSurfaceView.setVisibility(View.GONE);
        }
        if (mFocusView.getVisibility() != View.INVISIBLE) {
            mFocusView.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // The operation decides first; the default back handling runs only when it reports the
        // event as not consumed.
        if (!mCurrentOperation.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Any button other than delete first clears every pending delete mark and unchecks delete,
        // so a mark never outlives an unrelated action.
        if (id != R.id.camera_bottom_left_delete) {
            if (mVideoObject != null) {
                VideoPart videoPart = mVideoObject.getCurrentPart();
                if (videoPart != null && videoPart.remove) {
                    videoPart.remove = false;
                    mBottomBtnLeftDelete.setChecked(false);

                    if (mProgressView != null) {
                        mProgressView.invalidate();
                    }
                }
            }

            if (mVideoObject != null) {
                if (mVideoObject.getPartList().size() > 0) {
                    for (int i = 0; i < mVideoObject.getPartList().size(); i++) {

                        VideoPart videoPart = mVideoObject.getPart(i);
                        if (videoPart != null && videoPart.remove) {
                            videoPart.remove = false;
                        }
                    }
                    mBottomBtnLeftDelete.setChecked(false);
                    if (mProgressView != null) {
                        mProgressView.invalidate();
                    }
                }
            }
        }

        if (id == R.id.camera_bottom_right_next) {
            mCurrentOperation.onNextBtnClicked();
        } else if (id == R.id.camera_bottom_right_album) {
            mCurrentOperation.onAlbumBtnClicked();
        } else if (id == R.id.camera_bottom_left_delete) {
            mCurrentOperation.onVideoDeleteBtnClicked();
        } else if (id == R.id.camera_cancel) {
            // Cancel behaves like back, but the result is ignored: when the operation returns
            // false it has already finished the activity.
            mCurrentOperation.onBackPressed();
        } else if (id == R.id.camera_flash) {
            mCurrentOperation.onCameraflashBtnClicked();
        } else if (id == R.id.camera_switch) {
            shiftCamera();
        }
    }

    /**
     * Posted to mHandler so that it runs after the current click returns. The surface is hidden
     * around the switch. The mode flag flips only after the switch, and the flash icon is shown
     * only for the back camera.
     */
    private void shiftCamera() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setSurfaceViewGone();
                mCurrentOperation.onCameraSwitchBtnClicked();
                setSurfaceViewVisible();

                isCameraBackMode = !isCameraBackMode;
                if (isCameraBackMode) {
                    mFlashView.setVisibility(View.VISIBLE);
                } else {
                    mFlashView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only shows the message as a toast; the onError caller is what closes the screen.
     */
    private void displayCameraErrorMessageAndExit(String error) {
        ErrorToast.getInstance().showErrorMessage(error);
    }

    private void dimissDialog() {
        if (mCameraFailureDialog != null && mCameraFailureDialog.isShowing()) {
            mCameraFailureDialog.dismiss();
        }
    }

    /**
     * Offers a single red item that deletes the recorded video and closes the screen. Dismissing
     * the dialog keeps the recording and stays on this screen.
     */
    private void showQuitDialog() {
        TMenuDialog.TMenuItem noSave = new TMenuDialog.TMenuItem(getString(R.string.record_quit),
                new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mVideoObject.delete();
                finish();
            }
        });
        noSave.setColor(getResources().getColor(R.color.tb_red));

        TMenuDialog dialog = new TMenuDialog(this, noSave);
        dialog.show();
    }

    /**
     * No recording state is saved: these lifecycle hooks only log.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.logd(TAG, "call onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.logd(TAG, "call onRestoreInstanceState (savedInstanceState == null) ?" + (savedInstanceState == null));
    }

    private void loadInstanceState(Bundle savedInstanceState) {
        LogUtils.logd(TAG, "call loadInstanceState (savedInstanceState == null) ?" + (savedInstanceState == null));
    }

    /**
     * Converts raw sensor angles into the nearest multiple of 90 degrees and keeps the result in
     * mOrientationDevice. Calling disable in the constructor means no updates arrive until onStart
     * enables it.
     */
    private class OrientationObserver extends OrientationEventListener {

        public OrientationObserver(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
            disable();
        }

        @Override
        public void onOrientationChanged(int originalOrientation) {
            // Rounds to the nearest quarter turn. Examples: 44 gives 89 / 90 * 90 = 0; 46 gives
            // 90; 330 gives 375 / 90 * 90 = 360, and % 360 turns it into 0. An unknown reading of
            // -1 gives 44 / 90 * 90 = 0.
            final int orientation = ((originalOrientation + 45) / 90 * 90) % 360;
            if (orientation != mOrientationDevice) {
                final int currentOrientation = mOrientationDevice;
                // A gap above 180 degrees means the turn crosses the 0/360 boundary, for example
                // going from 270 to 0.
                if (Math.abs(orientation - currentOrientation) > 180) {
                    int newDegree = 0;
                    if (orientation > currentOrientation) {
                        newDegree = currentOrientation + 360;

                    } else {
                        newDegree = currentOrientation - 360;
                    }

                }
                mOrientationDevice = orientation;
            }
        }
    }

    /**
     * The wrapper is given the 300000 ms cap and supplies the VideoObject. A null video object
     * means no storage location for the video, so the screen logs this and closes instead of
     * preparing the camera.
     */
    private void initMediaRecorder() {
        mMediaRecorder = new VideoCameraWrapper(this, MAX_RECORD_TIME);
        mMediaRecorder.setOnCameraStatusListener(mOnCameraStatusListener);
        mMediaRecorder.setSurfaceHolder(mSurfaceView.getHolder());
        mVideoObject = mMediaRecorder.getVideoObject();
        if (mVideoObject != null) {
            mMediaRecorder.prepare();
            mProgressView.setData(mVideoObject);
        } else {
            LogUtils.loge(TAG, "初始化视频存储路径失败");
            finish();
        }
    }

    /**
     * Runs at most one encoding at a time, and only while the screen is active and both the
     * recorder and the video exist. Calls made while a task runs return without doing anything.
     */
    private void startEncoding() {
        LogUtils.logd(TAG, "startEncoding");
        if (!isFinishing() && mMediaRecorder != null && mVideoObject != null && !mStartEncoding) {
            mStartEncoding = true;

            mVideoEncodingTask = new VideoEncodingTask();
            mVideoEncodingTask.execute();
        }
    }

    /**
     * Shows a progress dialog, runs the recorder's encoding on a background thread, then on the
     * main thread either sends the result on or shows a failure toast. In every case it clears
     * mStartEncoding.
     */
    private class VideoEncodingTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.handling);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            if (mMediaRecorder != null) {
                return mMediaRecorder.encoding();
            }
            return false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mStartEncoding = false;
            dismissProgress();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result) {
                mCurrentOperation.sendResult();
            } else {
                ErrorToast.getInstance().showErrorMessage(R.string.video_generating_failed);
            }
            mStartEncoding = false;
        }
    }

    /**
     * The camera-switch fade is skipped only when the device model, lower-cased, equals one
     * specific model string. An empty model counts as compatible.
     */
    private boolean isCompatibleAnimation() {
        return TextUtils.isEmpty(Build.MODEL) || !Build.MODEL.toLowerCase().equals("x909");
    }

    /**
     * mPressedStatus is set before the loops are started, so their first ticks see true and
     * reschedule. The max-time stop is scheduled for the time left. Example: with 100000 ms
     * already recorded, it fires after 200000 ms.
     */
    private void startRecord() {

        mPressedStatus = true;

        // 开始录制并更新进度条
        if (mMediaRecorder != null) mMediaRecorder.startRecord();

        if (mHandler != null) {
            mProgressView.start();
            mHandler.sendEmptyMessage(HANDLE_INVALIDATE_PROGRESS);
            mHandler.sendEmptyMessageDelayed(HANDLE_STOP_RECORD_REACH_MAX_TIME, MAX_RECORD_TIME
                    - mVideoObject.getDuration());
        }

        // Removing any queued tips message first keeps a single refresh loop running after
        // repeated starts.
        mHandler.removeMessages(HANDLE_SHOW_TIPS);
        mHandler.sendEmptyMessage(HANDLE_SHOW_TIPS);

        mCurrentOperation.updateAllViews();
    }

    /**
     * Clearing the flag ends the redraw and tips loops on their next tick. The max-time message is
     * removed so it cannot stop or encode during a later idle period.
     */
    private void stopRecord() {
        mPressedStatus = false;
        mProgressView.stop();
        if (mMediaRecorder != null) {
            mMediaRecorder.stopRecord();
        }

        mHandler.removeMessages(HANDLE_STOP_RECORD_REACH_MAX_TIME);
        mCurrentOperation.updateAllViews();
    }

    /**
     * True if the current part or any part in the list is marked for removal.
     */
    private boolean hasDeleteVideoPart() {

        if (mVideoObject != null) {
            VideoPart videoPart = mVideoObject.getCurrentPart();

            if (videoPart != null && videoPart.remove) {
                return true;
            }

            for (int i = 0; i < mVideoObject.getPartList().size(); i++) {
                videoPart = mVideoObject.getPart(i);
                if (videoPart != null && videoPart.remove) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Clears every removal mark, unchecks delete and redraws, so the progress bar no longer shows
     * the marked parts.
     */
    private void cancelDeleteVideoPart() {
        if (mVideoObject != null) {
            VideoPart videoPart = mVideoObject.getCurrentPart();

            if (videoPart != null && videoPart.remove) {
                videoPart.remove = false;
                mBottomBtnLeftDelete.setChecked(false);
                if (mProgressView != null) {
                    mProgressView.invalidate();
                }
            }

            for (int i = 0; i < mVideoObject.getPartList().size(); i++) {
                videoPart = mVideoObject.getPart(i);
                if (videoPart != null && videoPart.remove) {
                    videoPart.remove = false;
                    mBottomBtnLeftDelete.setChecked(false);
                    if (mProgressView != null) {
                        mProgressView.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Returns the total recorded milliseconds, or 0 while finishing or before a video exists. The
     * send icon becomes active only strictly above 3000 ms.
     */
    private int checkStatus() {

        if (!isFinishing() && mVideoObject != null) {
            int duration = mVideoObject.getDuration();
            if (duration > MIN_RECORD_TIME) {
                mBottomBtnRightNext.setImageResource(R.drawable.icon_video_send);
            } else {
                mBottomBtnRightNext.setImageResource(R.drawable.icon_video_send_disable);
            }
            return duration;
        }
        return 0;
    }

    /**
     * State for spotting a horizontal swipe on the preview: the drag flag, a velocity tracker for
     * the fling speed and a copy of the ACTION_DOWN event.
     */
    boolean isDrag = false;
    private VelocityTracker mVelocityTracker;
    private MotionEvent mCurrentDownEvent;
    private static final int FLING_MIN_VELOCITY = 300;

    /**
     * Tells a horizontal swipe apart from a tap. A swipe with no parts recorded may change the
     * camera; a tap focuses at the touch point. It always consumes the event.
     */
    private View.OnTouchListener mOnPreviewTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction() & MotionEvent.ACTION_MASK;

            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(event);

            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The previous down copy is recycled before a new one is obtained, so only one
                // pooled MotionEvent is held at a time.
                if (mCurrentDownEvent != null) {
                    mCurrentDownEvent.recycle();
                }
                mCurrentDownEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentDownEvent == null) {
                    mCurrentDownEvent = MotionEvent.obtain(event);
                }
                float scrollX = MotionEventCompat.getX(event, 0) - mCurrentDownEvent.getX();
                float deltaY = MotionEventCompat.getY(event, 0) - mCurrentDownEvent.getY();
                float scrollY = Math.abs(deltaY) * 2;

                // Counts as a drag only past three times the slop and more than twice the vertical
                // movement. Example: with a 10 px slop, dx = 40 and dy = 15 gives 40 > 30 and 40 >
                // 30, so it is a drag.
                if (((scrollX > mTouchSlop * 3) && (scrollX > scrollY))
                        || ((scrollX < -mTouchSlop * 3) && (-scrollX > scrollY))) {
                    isDrag = true;
                    event.setAction(MotionEvent.ACTION_CANCEL); // drag掉下一次action_move

                }
                break;
            case MotionEvent.ACTION_UP:
                // Swipes are ignored once any part exists, so the camera cannot be changed by a
                // swipe in the middle of a multi-part recording.
                if (isDrag && (mVideoObject == null || mVideoObject.getPartList().size() <= 0)) {

                    VelocityTracker velocityTracker = mVelocityTracker;
                    // The velocity is in pixels per second and capped at the system fling limit.
                    // The tracker is recycled here because the gesture is over.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int initialXVelocity = (int) velocityTracker.getXVelocity();
                    isDrag = false;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }

                    // RecordVideoOperation is never a take-picture mode, so with it only a
                    // rightward fling faster than 300 px/s calls onCameraSwitched.
                    if (initialXVelocity > FLING_MIN_VELOCITY) {
                        if (!mCurrentOperation.isTakePicture()) {
                            mCurrentOperation.onCameraSwitched();
                        }
                    } else if (initialXVelocity < -FLING_MIN_VELOCITY) {
                        if (mCurrentOperation.isTakePicture()) {
                            mCurrentOperation.onCameraSwitched();
                        }
                    }
                    event.setAction(MotionEvent.ACTION_CANCEL); // drag掉此次up，模拟一个cancel此次动作
                    break;
                }

                // A plain tap, or a drag made while parts exist, focuses the camera at the release
                // point.
                if (mCurrentOperation != null) {
                    mCurrentOperation.onPreviewTouched(event);
                }

                break;
            // A cancelled gesture drops the tracker and the drag state, so the next gesture starts
            // clean.
            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                isDrag = false;
                break;
            }

            return true;
        }
    };

}
