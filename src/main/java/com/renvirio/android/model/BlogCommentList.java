/*
 * Holds the comments from a list response, giving a new empty list rather than null when none came
 * back.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class BlogCommentList extends ListBean<BlogComment> {
    private List<BlogComment> result;

    @Override
    public List<BlogComment> getList() {
        return result == null ? new ArrayList<BlogComment>() : result;
    }
}
