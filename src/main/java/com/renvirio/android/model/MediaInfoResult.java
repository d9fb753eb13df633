package com.renvirio.android.model;

/**
 * Answer to an upload: the server's id of the picture or video.
 */
public class MediaInfoResult extends ResultBean {

    private String id;

    public String getId() {
        return id;
    }
}
