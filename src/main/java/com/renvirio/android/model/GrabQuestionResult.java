package com.renvirio.android.model;


/**
 * Answer to grabbing a question; status is "t" when it was won.
 */
public class GrabQuestionResult extends ResultBean {

    private String status;

    public String getStatus() {
        return status;
    }
}
