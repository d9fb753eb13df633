/*
 * Wraps the hot search words answer as a list bean. A missing result gives a fresh empty list,
 * never null.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The words most searched for, from "result".
 */
public class SearchHistoryList extends ListBean<String> {

    private List<String> result;

    @Override
    public List<String> getList() {
        return result == null ? new ArrayList<String>() : result;
    }
}
