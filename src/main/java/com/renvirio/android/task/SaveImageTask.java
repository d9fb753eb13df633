/*
 * doInBackground creates the parent folders, writes the JPEG and then asks the media scanner to
 * index the file; onPostExecute reports the outcome on the main thread.
 */
package com.renvirio.android.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import com.renvirio.android.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap to the given path as a JPEG off the main thread; the result tells whether it
 * was written.
 */
public class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

    public interface SaveImageTaskResult {
        void onTaskResult(boolean result);
    }

    private Context mContext;
    private String mPath;
    private Bitmap mBitmap;
    private SaveImageTaskResult mListener;

    public SaveImageTask(Context context, String path, Bitmap bitmap, SaveImageTaskResult listener) {
        mContext = context;
        mPath = path;
        mBitmap = bitmap;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File file = new File(mPath);
        // The mkdirs result is not checked; if the folder still cannot be made, opening the stream
        // throws and the task returns false.
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG quality; when compress returns false the finally
                // block still closes the stream.
                if (!mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return false;
                }
            } finally {
                // An IOException from close is caught below, so a failed close also gives false
                // and skips the scan.
                out.close();
            }
            // Lets the gallery list the new picture.
            MediaScannerConnection.scanFile(mContext, new String[] {mPath}, null, null);
            return true;
        } catch (IOException e) {
            LogUtils.loge(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // No null check is made here, so a listener must always be supplied.
        mListener.onTaskResult(result);
    }
}
