/*
 * Reuses the received-question list for another kind of question: getType returns 4 instead of 3,
 * the title is its own, and opening the screen clears the topic unread counter.
 */
package com.renvirio.android;

import com.renvirio.android.model.MessageUnread;

/**
 * Lists the questions that the signed-in user takes part in (marked as theirs too), whose news
 * the topic notices bring.
 */
public class ReceivedTopicListActivity extends ReceivedPayQuestionListActivity {

    @Override
    protected int getType() {
        return 4;
    }

    @Override
    protected int getTitleRes() {
        return R.string.titlebar_received_topics;
    }

    @Override
    protected void clearUnread(MessageUnread unread) {
        unread.clearTopicNum();
    }
}
