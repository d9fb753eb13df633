/*
 * Carries a money amount and user info parsed from a result response, with plain getters and
 * setters.
 */
package com.renvirio.android.model;

public class AssistantResult extends ResultBean {

    private int money;
    private UserInfo userinfo;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public UserInfo getUserInfo() {
        return userinfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userinfo = userInfo;
    }
}
