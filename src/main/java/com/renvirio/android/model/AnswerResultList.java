/*
 * Combines the top answers and the regular answers into one list. When a question was parsed, it
 * is first attached to every answer.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class AnswerResultList extends ListBean<Answer> {

    private List<Answer> result;
    private List<Answer> top;
    private Question question;

    public Question getQuestion() {
        return question;
    }

    @Override
    public List<Answer> getList() {

        // Missing lists are replaced in place, so later calls reuse these same empty lists.
        if (top == null) {
            top = new ArrayList<Answer>();
        }

        if (result == null) {
            result = new ArrayList<Answer>();
        }

        List<Answer> list = new ArrayList<Answer>();

        // Without a question, each answer keeps whatever question it already had.
        if (question != null) {

            for (Answer answer : top) {
                answer.setQuestion(question);
            }

            for (Answer answer : result) {
                answer.setQuestion(question);
            }

        }

        // The top answers come first in the merged list, followed by the rest.
        list.addAll(top);
        list.addAll(result);

        return list;
    }
}
