package com.renvirio.android.model;


/**
 * Answer to a coupon code: the value it added and the balance after it.
 */
public class CheckCodeResult extends ResultBean {

    private int value;
    private int money;

    public int getValue() {
        return value;
    }

    public int getMoney() {
        return money;
    }
}
