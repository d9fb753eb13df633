/*
 * Holds one process-wide camera choice: getInstance lazily makes the single instance, and whatever
 * setCameraType stores is what every later getCameraType caller sees.
 */
package com.renvirio.android.camera;

/**
 * Which camera the camera screen shows; the camera wrapper opens the one named here.
 */
public class PreviewManager {

    private static PreviewManager sInstance;

    /**
     * The back camera for video until setCameraType is called.
     */
    private BaseCameraWrapper.CameraType mCameraType = BaseCameraWrapper.CameraType.CAPTURE_VIDEO_BACK;

    public static synchronized PreviewManager getInstance() {
        if (sInstance == null) {
            sInstance = new PreviewManager();
        }
        return sInstance;
    }

    public BaseCameraWrapper.CameraType getCameraType() {
        return mCameraType;
    }

    public void setCameraType(BaseCameraWrapper.CameraType cameraType) {
        mCameraType = cameraType;
    }
}
