package com.renvirio.android.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renvirio.android.RenvirioApplication;

/**
 * Unread counts of the pushed notices of one user, kept on the device. Each change is announced
 * with the "message_unread_changed" broadcast.
 */
public class MessageUnread {

    private static final String[] KEYS = {"system", "question", "answer", "comment", "pay_question",
            "topic"};
    private static final int SYSTEM = 0, QUESTION = 1, ANSWER = 2, COMMENT = 3, PAY_QUESTION = 4,
            TOPIC = 5;

    private static MessageUnread sInstance;

    private final String mUid;

    private MessageUnread(String uid) {
        mUid = uid;
    }

    /**
     * A null user (nobody logged in) has counts of its own.
     */
    public static synchronized MessageUnread getInstance(UserInfo user) {
        String uid = user == null || user.getId() == null ? "" : user.getId();
        if (sInstance == null || !sInstance.mUid.equals(uid)) {
            sInstance = new MessageUnread(uid);
        }
        return sInstance;
    }

    private SharedPreferences getSp() {
        return RenvirioApplication.mContext.getSharedPreferences("message_unread_" + mUid,
                Context.MODE_PRIVATE);
    }

    private int get(int which) {
        return getSp().getInt(KEYS[which], 0);
    }

    private synchronized void set(int which, int num) {
        getSp().edit().putInt(KEYS[which], Math.max(num, 0)).commit();
        RenvirioApplication.mContext.sendBroadcast(new Intent("message_unread_changed"));
    }

    public int getTotalNum() {
        int total = 0;
        for (int i = 0; i < KEYS.length; i++) {
            total += get(i);
        }
        return total;
    }

    public void addSystemNum() {
        set(SYSTEM, get(SYSTEM) + 1);
    }

    public void reduceSystemNum() {
        set(SYSTEM, get(SYSTEM) - 1);
    }

    public void addQuestionNum() {
        set(QUESTION, get(QUESTION) + 1);
    }

    public void reduceQuestionNum() {
        set(QUESTION, get(QUESTION) - 1);
    }

    public void clearQuestionNum() {
        set(QUESTION, 0);
    }

    public void addAnswerNum() {
        set(ANSWER, get(ANSWER) + 1);
    }

    public void reduceAnswerNum() {
        set(ANSWER, get(ANSWER) - 1);
    }

    public void clearAnswerNum() {
        set(ANSWER, 0);
    }

    public void addCommentNum() {
        set(COMMENT, get(COMMENT) + 1);
    }

    public void reduceCommentNum() {
        set(COMMENT, get(COMMENT) - 1);
    }

    public void clearCommentNum() {
        set(COMMENT, 0);
    }

    public void addPayQuestionNum() {
        set(PAY_QUESTION, get(PAY_QUESTION) + 1);
    }

    public void reducePayQuestionNum() {
        set(PAY_QUESTION, get(PAY_QUESTION) - 1);
    }

    public void clearPayQuestionNum() {
        set(PAY_QUESTION, 0);
    }

    public void addTopicNum() {
        set(TOPIC, get(TOPIC) + 1);
    }

    public void reduceTopicNum() {
        set(TOPIC, get(TOPIC) - 1);
    }

    public void clearTopicNum() {
        set(TOPIC, 0);
    }
}
