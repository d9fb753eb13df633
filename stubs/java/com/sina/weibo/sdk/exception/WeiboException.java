// Stand-in for the Weibo SDK's WeiboException: an error of a Weibo call, its text in the message.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
