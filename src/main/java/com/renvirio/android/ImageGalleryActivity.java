/*
 * Shows the device's pictures from MediaStore as a grid and acts on what the user picks, according
 * to the intent's type. Taps go through check, which either returns a single pick at once or
 * toggles mSelected up to mMaxCount. Done and camera results both end in done, which can crop each
 * path and then either starts SendBlogActivity or returns media_infos. Camera photos are written
 * into a MediaStore row made beforehand. That row's Uri survives recreation through the saved
 * state. getMediaType lets a subclass list another media type.
 */
package com.renvirio.android;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirio.android.adapter.TAdapter;
import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.model.MediaInfo;
import com.renvirio.android.util.Constants;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.LogUtils;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's pictures as a grid to pick up to max_count from. Type 1 hands them back in
 * "media_infos" (show_camera offers a new photo too); type 2 starts a blog with them, or records
 * a video for it instead; type 3 only takes one photo and hands it back. With crop the pictures
 * handed back are cut square.
 */
public class ImageGalleryActivity extends BaseActivity {

    /**
     * Request code for the camera app, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_CAPTURE = 1;
    /**
     * Target edge length for crop's downsampling.
     */
    private static final int CROP_SIZE = 640;

    private TitleBar mTitleBar;
    private TextView mCameraTv;
    private GridView mMediaGv;
    private TAdapter<MediaInfo> mAdapter;

    private int mType;
    private int mMaxCount;
    private boolean mCrop;
    /**
     * Multi-select state. It is matched through MediaInfo.equals and also drives the check icons.
     */
    private ArrayList<MediaInfo> mSelected = new ArrayList<MediaInfo>();
    // where the camera writes the photo being taken
    private Uri mCaptureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        mType = getIntent().getIntExtra("type", 1);
        // Without max_count, pictures allow PIC_MAX_COUNT and any other media type allows only
        // one.
        mMaxCount = getIntent().getIntExtra("max_count", getMediaType() == 0 ? Constants.PIC_MAX_COUNT : 1);
        mCrop = getIntent().getBooleanExtra("crop", false);
        if (savedInstanceState != null) {
            // The camera app can run long enough for this activity to be recreated, so the pending
            // photo's Uri is restored from the saved state.
            mCaptureUri = savedInstanceState.getParcelable("capture_uri");
        }

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, getMediaType() == 0 ? R.string.titlebar_gallery_pictures
                : R.string.titlebar_gallery_videos, TitleBar.RightType.TEXT_DONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                done(mSelected);
            }
        });

        mCameraTv = (TextView) findViewById(R.id.tv_camera);
        // In blog mode the camera entry records a video instead and closes the gallery, leaving
        // the rest to CameraActivity.
        if (mType == 2) {
            mCameraTv.setText(R.string.gallery_record_video);
            mCameraTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ImageGalleryActivity.this, CameraActivity.class));
                    finish();
                }
            });
        } else if (getIntent().getBooleanExtra("show_camera", false)) {
            mCameraTv.setText(R.string.gallery_take_photo);
            mCameraTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    capture();
                }
            });
        } else {
            mCameraTv.setVisibility(View.GONE);
        }

        mMediaGv = (GridView) findViewById(R.id.gv_media);
        mAdapter = new TAdapter<MediaInfo>(this) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView == null ? View.inflate(mContext, R.layout.item_gallery, null) : convertView;
                MediaInfo mediaInfo = getItem(position);
                ImageView picIv = (ImageView) view.findViewById(R.id.iv_pic);
                // Each cell is made as tall as a column is wide, so thumbnails are square.
                picIv.getLayoutParams().height = mMediaGv.getColumnWidth();
                Utils.setBlogItemMedia(mContext, picIv, mediaInfo);
                ((ImageView) view.findViewById(R.id.iv_check)).setImageResource(mSelected.contains(mediaInfo)
                        ? R.drawable.icon_item_checked : R.drawable.icon_item_unchecked);
                return view;
            }
        };
        mMediaGv.setAdapter(mAdapter);
        mMediaGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                check(mAdapter.getItem(position));
            }
        });

        // Type 3 never lists the gallery: it needs no read permission and goes straight to the
        // camera.
        if (mType == 3) {
            // only once: a new instance after the camera keeps waiting for its photo
            if (savedInstanceState == null) {
                capture();
            }
        } else if (ContextCompat.checkSelfPermission(this, getPermission()) == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            // Only one permission request is made. Its answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[] {getPermission()}, 0);
        }
    }

    /**
     * The MediaInfo type listed: 0 pictures.
     */
    protected int getMediaType() {
        return 0;
    }

    private String getPermission() {
        // From API 33, reading media needs the per-type permission; earlier versions use external
        // storage.
        if (Build.VERSION.SDK_INT >= 33) {
            return getMediaType() == 0 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_MEDIA_VIDEO;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // load runs whether or not the permission was granted. A refused query's SecurityException
        // is caught in load and leaves the grid empty.
        load();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null, so a recreated instance gets back exactly the pending capture
        // target.
        outState.putParcelable("capture_uri", mCaptureUri);
    }

    private void load() {
        Uri uri = getMediaType() == 0 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        List<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
        Cursor cursor = null;
        try {
            // Only the file path column is read, newest first, so the grid opens on recent
            // pictures.
            cursor = getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setType(getMediaType());
                mediaInfo.setPath(cursor.getString(0));
                mediaInfos.add(mediaInfo);
            }
        } catch (SecurityException e) {
            LogUtils.loge(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The grid is replaced even after a failure, so it shows only what this query read.
        mAdapter.clear();
        mAdapter.addAll(mediaInfos);
    }

    private void check(MediaInfo mediaInfo) {
        // With a limit of one, a tap returns straight away and never adds a check mark.
        if (mMaxCount == 1) {
            ArrayList<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
            mediaInfos.add(mediaInfo);
            done(mediaInfos);
        } else if (mSelected.contains(mediaInfo)) {
            mSelected.remove(mediaInfo);
        } else if (mSelected.size() < mMaxCount) {
            mSelected.add(mediaInfo);
        } else {
            ErrorToast.getInstance().showErrorMessage(getString(getMediaType() == 0 ? R.string.gallery_max_selected
                    : R.string.video_max_selected, mMaxCount));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A photo the camera app writes into the phone's gallery.
     */
    private void capture() {
        try {
            ContentValues values = new ContentValues();
            // Inserting a bare MediaStore row gives the camera a content Uri to write into, so the
            // photo lands in the device's gallery.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            mCaptureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri), REQUEST_CODE_CAPTURE);
        } catch (RuntimeException e) {
            // no camera app, or no right to use one
            LogUtils.loge(e);
            ErrorToast.getInstance().showErrorMessage(R.string.camera_open_failed);
            // Type 3 has nothing else to show, so it closes when the camera cannot start.
            if (mType == 3) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CAPTURE) {
            // The path comes from the row's data column. A zero-length file means the camera
            // returned without writing.
            String path = resultCode == RESULT_OK ? getPath(mCaptureUri) : null;
            if (path != null && new File(path).length() > 0) {
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setPath(path);
                ArrayList<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
                mediaInfos.add(mediaInfo);
                // The new photo is returned on its own, whatever else was checked.
                done(mediaInfos);
            } else {
                if (mCaptureUri != null) {
                    // The row inserted by capture is removed on cancel or empty output, so no
                    // blank gallery entry is left behind.
                    getContentResolver().delete(mCaptureUri, null, null);
                }
                // Type 3 exists only for the capture, so it closes when no photo was produced.
                if (mType == 3) {
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String getPath(Uri uri) {
        Cursor cursor = uri == null ? null
                : getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
        try {
            // A null Uri, a missing row, or an empty cursor all yield null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void done(ArrayList<MediaInfo> mediaInfos) {
        // An empty Done shows a toast and leaves the screen open.
        if (mediaInfos.isEmpty()) {
            ErrorToast.getInstance().showErrorMessage(R.string.select_empty);
            return;
        }
        if (mCrop) {
            for (MediaInfo mediaInfo : mediaInfos) {
                // The path is replaced on the passed objects themselves. For a multi-pick these
                // are the grid's own MediaInfo items.
                mediaInfo.setPath(crop(mediaInfo.getPath()));
            }
        }
        if (mType == 2) {
            Intent intent = new Intent(this, SendBlogActivity.class);
            // In blog mode the picks start the blog composer instead of being returned.
            intent.putExtra("composer_type", BaseComposer.ComposerType.SEND_BLOG.getValue());
            intent.putParcelableArrayListExtra("media_infos", mediaInfos);
            startActivity(intent);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("media_infos", mediaInfos));
        }
        finish();
    }

    /**
     * The middle square of the picture, at most about CROP_SIZE wide, in a new file; the picture
     * itself when it cannot be read.
     */
    private String crop(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the picture's size, without decoding pixels.
        BitmapFactory.decodeFile(path, options);
        // The divisor comes from the shorter side. A 4000x3000 photo gives 3000/640 = 4 and
        // decodes at 1000x750. A 1000x800 one gives 1 and stays full size, and anything shorter
        // than 640 also gets 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / CROP_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            // An unreadable file is returned unchanged rather than failing the pick.
            return path;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square. For 1000x750 the square is 750, starting at x 125 and y
        // 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        // A millisecond timestamp keeps each crop's file name apart in the cache directory.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            LogUtils.loge(e);
            // If the file cannot be written, the original uncropped path is returned.
            return path;
        }
    }
}
