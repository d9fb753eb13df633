/*
 * Exposes the Tag entries held in the result field, returning a new empty list instead of null
 * when unset.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class TagList extends ListBean<Tag> {

    private List<Tag> result;

    @Override
    public List<Tag> getList() {
        if (result == null) {
            return new ArrayList<Tag>();
        } else {
            return result;
        }
    }

}
