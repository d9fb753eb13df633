/*
 * Common shape of a server answer: a result code and an error message, with success decided by
 * comparing the code to a fixed constant.
 */
package com.renvirio.android.model;

/**
 * Base of the server's answers: retcode "0" is success, message carries the error text otherwise.
 */
public class ResultBean extends NetBean {

    public static final String RETCODE_SUCCESS = "0";

    private String retcode;

    private String message;

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccessful() {
        // A retcode that was never set stays null, and a null retcode counts as failure.
        return RETCODE_SUCCESS.equals(retcode);
    }
}
