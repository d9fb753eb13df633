/*
 * Holds the answers from a list response, giving callers a new empty list instead of null when
 * none arrived.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class AnswerList extends ListBean<Answer> {

    private List<Answer> result;

    @Override
    public List<Answer> getList() {
        return result == null ? new ArrayList<Answer>() : result;
    }
}
