/*
 * Runs the image gallery unchanged, except that getMediaType reports 1.
 */
package com.renvirio.android;

/**
 * The phone's videos, one to pick for a blog: it is handed back in "media_infos".
 */
public class VideoGalleryActivity extends ImageGalleryActivity {

    @Override
    protected int getMediaType() {
        return 1;
    }
}
