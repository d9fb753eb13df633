/*
 * Exposes the Question entries held in the question field; getList gives a new empty list instead
 * of null when unset.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class SearchQuestionList extends ListBean<Question> {

    private List<Question> question;

    @Override
    public List<Question> getList() {
        if (question == null) {
            return new ArrayList<Question>();
        } else {
            return question;
        }
    }

}
