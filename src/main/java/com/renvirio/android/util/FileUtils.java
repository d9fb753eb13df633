/*
 * Builds, but does not create, a path for a new JPEG in the app's own pictures folder, making the
 * folder first.
 */
package com.renvirio.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * A new file path, named after the current time, in the app's picture folder (external storage
     * when present, else internal), for saving a picture.
     */
    public static String createSavePicPath(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // internal fallback.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        // Locale.US keeps the digits ASCII; the millisecond field keeps names apart for saves in
        // different milliseconds.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date())
                + ".jpg";
        return new File(dir, name).getAbsolutePath();
    }
}
