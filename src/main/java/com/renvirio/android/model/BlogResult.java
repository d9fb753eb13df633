/*
 * Wraps one blog from a result response, together with a gold amount reported alongside it.
 */
package com.renvirio.android.model;

public class BlogResult extends ResultBean {

    private Blog result;
    private int gold;

    public Blog getBlog() {
        return result;
    }

    public void setBlog(Blog blog) {
        this.result = blog;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

}
