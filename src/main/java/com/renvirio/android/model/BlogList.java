/*
 * Holds blogs from a list response, returning a new empty list when the result is missing.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class BlogList extends ListBean<Blog> {

    private List<Blog> result;

    @Override
    public List<Blog> getList() {
        return result == null ? new ArrayList<Blog>() : result;
    }
}
