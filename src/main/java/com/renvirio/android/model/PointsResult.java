package com.renvirio.android.model;


/**
 * Gold or money a finished order earned.
 */
public class PointsResult extends ResultBean {

    private int gold;
    private int money;

    public int getGold() {
        return gold;
    }

    public int getMoney() {
        return money;
    }
}
