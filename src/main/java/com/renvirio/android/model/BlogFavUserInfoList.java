/*
 * Holds the users who favourited a blog, from a list response. getList falls back to a new empty
 * list instead of null.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class BlogFavUserInfoList extends ListBean<BlogFavUserInfo> {

    private List<BlogFavUserInfo> result;

    @Override
    public List<BlogFavUserInfo> getList() {
        return result == null ? new ArrayList<BlogFavUserInfo>() : result;
    }
}
