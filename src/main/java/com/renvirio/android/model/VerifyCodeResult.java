package com.renvirio.android.model;

/**
 * Answer to a request for an SMS verification code; the code itself is only sent by SMS.
 */
public class VerifyCodeResult extends ResultBean {
}
