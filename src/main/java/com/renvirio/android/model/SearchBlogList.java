/*
 * Exposes the Blog entries held in the local field, returning a new empty list instead of null
 * when the field was never set.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class SearchBlogList extends ListBean<Blog> {

    private List<Blog> local;

    @Override
    public List<Blog> getList() {
        if (local == null) {
            return new ArrayList<Blog>();
        } else {
            return local;
        }
    }

}
