/*
 * Typed answer to posting a question. It adds the created question, the number of users notified
 * and the remaining balance to the common result fields.
 */
package com.renvirio.android.model;

/**
 * Answer to asking a question: the question, how many users it was sent to, and the asker's
 * balance (in cents) after the server charged for it.
 */
public class SendQuestionResult extends ResultBean {

    private Question result;
    private int notify_num;
    private int money;

    public Question getQuestion() {
        return result;
    }

    public int getNotifyNum() {
        return notify_num;
    }

    public int getMoney() {
        return money;
    }
}
