/*
 * Opens one hardware camera through android.hardware.Camera, runs its preview on a SurfaceHolder,
 * and reports progress and failures through OnCameraStatusListener. Callers set the listener and
 * the holder, then call prepare. The preview starts once the camera is open and the surface is
 * valid, whichever comes last, because prepare and the surface callbacks both go through
 * startPreview. mPreviewing keeps those calls from starting the preview twice. release must be
 * called to free the camera.
 */
package com.renvirio.android.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.renvirio.android.R;
import com.renvirio.android.util.LogUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The camera of the camera screen (the one PreviewManager names) and its preview on a surface,
 * with flash and touch focus.
 */
public abstract class BaseCameraWrapper implements SurfaceHolder.Callback {

    /**
     * Codes passed as the what argument of OnCameraStatusListener.onError.
     */
    public static final int ERROR_CAMERA_OPEN = 101;
    public static final int ERROR_RECORD = 102;

    public enum CameraType {
        CAPTURE_VIDEO_BACK(Camera.CameraInfo.CAMERA_FACING_BACK),
        CAPTURE_VIDEO_FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT);

        /**
         * prepare opens the camera whose CameraInfo.facing matches this value.
         */
        final int facing;

        CameraType(int facing) {
            this.facing = facing;
        }

        /**
         * The camera of the other operation (picture or video). All operations record video, so
         * switching operation keeps this camera.
         */
        public CameraType getNextSwitchOperationCameraType() {
            return this;
        }
    }

    public enum FlashMode {
        FLASH_OFF(Camera.Parameters.FLASH_MODE_OFF, R.drawable.icon_camera_flash_off),
        /**
         * FLASH_ON uses torch mode, a light that stays on.
         */
        FLASH_ON(Camera.Parameters.FLASH_MODE_TORCH, R.drawable.icon_camera_flash_on);

        final String mode;
        public final int drawbleId;

        FlashMode(String mode, int drawbleId) {
            this.mode = mode;
            this.drawbleId = drawbleId;
        }

        /**
         * A front camera has no flash, so there it stays off.
         */
        public FlashMode getNextFlashMode(boolean frontCamera) {
            // For example, FLASH_OFF on a back camera gives FLASH_ON, FLASH_ON gives FLASH_OFF,
            // and any mode on a front camera gives FLASH_OFF.
            return frontCamera || this == FLASH_ON ? FLASH_OFF : FLASH_ON;
        }
    }

    public interface OnCameraStatusListener {
        void onPrepared();

        void onError(int what, String message);

        void onFocusStart(boolean reset);

        void onFocusFinish(boolean success);
    }

    protected Context mContext;
    protected Camera mCamera;
    protected int mCameraId;
    // the camera's orientation, which recordings take as their hint
    protected int mCameraOrientation;
    protected SurfaceHolder mSurfaceHolder;
    protected OnCameraStatusListener mListener;

    /**
     * The degrees the preview is turned by; focusOnTouch uses the same value to map touches.
     */
    private int mDisplayOrientation;
    private CameraType mCameraType;
    /**
     * Kept even when no camera is open, so prepare applies the last chosen mode to a newly opened
     * camera.
     */
    private FlashMode mFlashMode = FlashMode.FLASH_OFF;
    private boolean mPreviewing;

    protected BaseCameraWrapper(Context context) {
        mContext = context;
    }

    public void setOnCameraStatusListener(OnCameraStatusListener listener) {
        mListener = listener;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        // Only one holder at a time drives the preview, so the old holder stops calling back.
        // holder must not be null.
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
        }
        mSurfaceHolder = holder;
        mSurfaceHolder.addCallback(this);
    }

    /**
     * Opens the camera that PreviewManager names, closing another one, and shows its preview as
     * soon as the surface exists.
     */
    public void prepare() {
        CameraType type = PreviewManager.getInstance().getCameraType();
        // A camera of another type is closed so that the one below opens in its place. With the
        // same type, the open camera is kept and only the preview is started.
        if (mCamera != null && type != mCameraType) {
            release();
        }
        if (mCamera == null) {
            try {
                // If no camera faces the wanted way, camera 0 is opened.
                mCameraId = 0;
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == type.facing) {
                        mCameraId = i;
                        break;
                    }
                }
                mCamera = Camera.open(mCameraId);
                mCameraType = type;
                Camera.getCameraInfo(mCameraId, info);
                mCameraOrientation = info.orientation;
                // the screen is portrait, and a front camera's preview is mirrored
                mDisplayOrientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                        ? (360 - info.orientation) % 360 : info.orientation;
                // For example, a front camera at 270 gives 90, and a back camera at 90 stays 90.
                mCamera.setDisplayOrientation(mDisplayOrientation);

                Camera.Parameters parameters = mCamera.getParameters();
                // The supported size list must not be empty, as getPreviewSize reads its first
                // entry.
                Camera.Size size = getPreviewSize(parameters.getSupportedPreviewSizes());
                parameters.setPreviewSize(size.width, size.height);
                List<String> focusModes = parameters.getSupportedFocusModes();
                // Continuous video focus is used only where the camera supports it; otherwise the
                // camera's default focus mode stays.
                if (focusModes != null
                        && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                mCamera.setParameters(parameters);
                // Comes after setParameters, so it reads the parameters just set.
                setFlash(mFlashMode);
            } catch (RuntimeException e) {
                LogUtils.loge(e);
                release();
                onError(ERROR_CAMERA_OPEN, R.string.camera_open_failed);
                return;
            }
        }
        // Also reached with a camera already open. startPreview does nothing while the preview
        // runs or before the surface is ready.
        startPreview();
    }

    public void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
        }
        // Cleared even with no camera, so the next startPreview may run.
        mPreviewing = false;
    }

    public void release() {
        // The preview stops before the camera is released. mCamera set to null tells prepare to
        // open a camera again.
        stopPreview();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Turns from camera current to the one facing the other way.
     */
    public void switchCamera(CameraType current) {
        // current is the type the caller shows. The new type is stored before prepare, which then
        // sees the change and reopens.
        PreviewManager.getInstance().setCameraType(current == CameraType.CAPTURE_VIDEO_BACK
                ? CameraType.CAPTURE_VIDEO_FRONT : CameraType.CAPTURE_VIDEO_BACK);
        prepare();
    }

    public void setFlash(FlashMode flashMode) {
        mFlashMode = flashMode;
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // A mode the camera does not support is skipped without error, while mFlashMode still
            // records it.
            if (modes != null && modes.contains(flashMode.mode)) {
                parameters.setFlashMode(flashMode.mode);
                mCamera.setParameters(parameters);
            }
        }
    }

    /**
     * Focuses on a square of focusSize around the touched point of the preview surface.
     */
    public void focusOnTouch(MotionEvent event, int focusSize, int surfaceWidth, int surfaceHeight) {
        if (mCamera == null || !mPreviewing) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // A camera that allows no focus areas ignores the touch.
        if (parameters.getMaxNumFocusAreas() <= 0) {
            return;
        }

        // surface coordinates to the camera's, which run from -1000 to 1000
        Matrix matrix = new Matrix();
        // The matrix is built from camera to surface: mirror for the front camera, turn like the
        // preview, scale the 2000 camera units to the surface size, then move the centre to the
        // surface centre. Inverting it maps surface points back, so a touch at the surface centre
        // lands on camera point (0, 0).
        matrix.setScale(mCameraType == CameraType.CAPTURE_VIDEO_FRONT ? -1 : 1, 1);
        matrix.postRotate(mDisplayOrientation);
        matrix.postScale(surfaceWidth / 2000f, surfaceHeight / 2000f);
        matrix.postTranslate(surfaceWidth / 2f, surfaceHeight / 2f);
        matrix.invert(matrix);
        RectF rect = new RectF(event.getX() - focusSize / 2f, event.getY() - focusSize / 2f,
                event.getX() + focusSize / 2f, event.getY() + focusSize / 2f);
        matrix.mapRect(rect);
        // Edges past the camera's range are cut back to it; for example, 1234.6 becomes 1000 and
        // -12.4 becomes -12.
        Rect area = new Rect(clamp(rect.left), clamp(rect.top), clamp(rect.right), clamp(rect.bottom));

        // One area with weight 1000, the highest weight a Camera.Area allows.
        parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
        // From here on the focus mode stays AUTO. prepare does not set continuous focus again
        // while this camera stays open.
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        // Stops any focus run in progress before the new area is set.
        mCamera.cancelAutoFocus();
        mCamera.setParameters(parameters);

        if (mListener != null) {
            mListener.onFocusStart(true);
        }
        // When the focus run ends, the listener hears onFocusFinish with the camera's result.
        mCamera.autoFocus(new Camera.AutoFocusCallback() {

            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (mListener != null) {
                    mListener.onFocusFinish(success);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview can start only once the surface exists, so a prepare that came earlier
        // relies on this call.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // also reached when the surface comes back at another size
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview stops with its surface, but the camera stays open for the next
        // surfaceCreated.
        stopPreview();
    }

    /**
     * messageId is a string resource that is turned into text here. Without a listener, the error
     * is dropped.
     */
    protected void onError(int what, int messageId) {
        if (mListener != null) {
            mListener.onError(what, mContext.getString(messageId));
        }
    }

    private void startPreview() {
        // All of these must hold: an open camera, no running preview, and a holder whose surface
        // is valid.
        if (mCamera != null && !mPreviewing && mSurfaceHolder != null
                && mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
            try {
                mCamera.setPreviewDisplay(mSurfaceHolder);
                mCamera.startPreview();
                mPreviewing = true;
                if (mListener != null) {
                    mListener.onPrepared();
                }
            } catch (IOException e) {
                LogUtils.loge(e);
                onError(ERROR_CAMERA_OPEN, R.string.camera_open_failed);
            }
        }
    }

    // a 4:3 size like the preview surface, the nearest to 640 wide
    private Camera.Size getPreviewSize(List<Camera.Size> sizes) {
        // Starts from the first size, so a list with no 4:3 size still returns one. For example,
        // 1280x720, 800x600, 640x480 picks 800x600 as the first 4:3 size, then 640x480 as nearer
        // to 640. On a tie the earlier size stays.
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (size.width * 3 == size.height * 4 && (best.width * 3 != best.height * 4
                    || Math.abs(size.width - 640) < Math.abs(best.width - 640))) {
                best = size;
            }
        }
        return best;
    }

    private static int clamp(float value) {
        return Math.max(-1000, Math.min(1000, Math.round(value)));
    }
}
