// Stands in for the chat SDK's exception of a failed call.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int mErrorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
