/*
 * Checks the lists of what a user has received (questions, answers, paid questions and topics),
 * each reached the way a tapped notice reaches it. MainActivity gets a notice type, starts the
 * list screen, and the test opens that screen. Each test logs in, creates content through the
 * app's requests, raises an unread counter on MessageUnread, and expects the total to be 0 once
 * the list is open. Rows arrive later, so every check on them waits through waitFor.
 */
package com.renvirio.android.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.renvirio.android.MainActivity;
import com.renvirio.android.QuestionDetailActivity;
import com.renvirio.android.R;
import com.renvirio.android.ReceivedQuestionListActivity;
import com.renvirio.android.model.MessageUnread;
import com.renvirio.android.model.Question;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;

import org.junit.Test;

public class ReceivedListTest extends QuestionTest {

    @Test
    public void aMasterFiltersTheQuestionsSentToHim() throws Exception {
        UserInfo master = login("Local", 1, "日本");
        Question question = ask(unique("Where to buy a yukata"), false);
        // This raises the unread total to at least 1, so the assertion after opening shows that
        // the received screen brought it back to 0.
        MessageUnread.getInstance(master).addQuestionNum();
        ReceivedQuestionListActivity received = open(notice(MainActivity.NOTICE_RECEIVED_QUESTION));
        assertEquals(0, MessageUnread.getInstance(master).getTotalNum());
        ListView list = list(received.findViewById(R.id.pd_list));
        waitFor(() -> shows(list, question));

        NetRequest.sendAnswer(app(), master.getId(), question.getId(), "In Asakusa", "");
        // The title opens the filter choices. Choosing all keeps the now-answered question listed.
        received.findViewById(R.id.tv_title).performClick();
        received.findViewById(R.id.tv_all).performClick();
        waitFor(() -> shows(list, question));
        // A second question is left unanswered, so the unanswered filter must show it and hide the
        // answered one. The assertFalse runs only after waitFor, once the filtered load has
        // finished.
        Question other = ask(unique("Is Nara worth a day"), false);
        received.findViewById(R.id.tv_title).performClick();
        received.findViewById(R.id.tv_unanswered).performClick();
        waitFor(() -> shows(list, other));
        assertFalse(shows(list, question));
    }

    @Test
    public void theAskerOpensTheQuestionOfAnAnswerHeGot() throws Exception {
        UserInfo asker = login("Curious", 0, "日本");
        Question question = ask(asker.getId(), unique("Tipping in Japan"), false);
        // The answer comes from another user created on sServer, so it reaches the asker as a
        // received answer.
        NetRequest.sendAnswer(app(), sServer.addUser("Local", 1, "日本"), question.getId(), "Never tip", "");
        MessageUnread.getInstance(asker).addAnswerNum();
        Activity received = open(notice(MainActivity.NOTICE_RECEIVED_ANSWER));
        assertEquals(0, MessageUnread.getInstance(asker).getTotalNum());
        ListView list = list(received.findViewById(R.id.pd_list));
        waitFor(() -> list.getCount() > 1);

        // Position 0 is the first answer row. The detail intent must carry the asked question,
        // compared by Question.equals.
        list.performItemClick(null, 0, 0);
        Intent detail = next();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(question, detail.getParcelableExtra("question"));
    }

    @Test
    public void paidQuestionsAndTopicsListTheirOwnKind() throws Exception {
        UserInfo master = login("Local", 1, "日本");
        Question free = ask(unique("Free: sushi etiquette"), false);
        Question paid = ask(unique("Paid: private tea ceremony"), true);
        // Only the free question is answered. The topics list is expected to show it, and the pay
        // list is expected to show only the paid one.
        NetRequest.sendAnswer(app(), master.getId(), free.getId(), "Eat it in one bite", "");
        MessageUnread.getInstance(master).addPayQuestionNum();
        MessageUnread.getInstance(master).addTopicNum();

        // Both screens are opened before the unread check, so the total of 0 covers both the
        // pay-question and the topic counters.
        ListView pay = list(open(notice(MainActivity.NOTICE_RECEIVED_PAY_QUESTION)).findViewById(R.id.pd_list));
        ListView topics = list(open(notice(MainActivity.NOTICE_RECEIVED_TOPIC)).findViewById(R.id.pd_list));
        assertEquals(0, MessageUnread.getInstance(master).getTotalNum());
        waitFor(() -> shows(pay, paid) && shows(topics, free));
        assertFalse(shows(pay, free));
        assertFalse(shows(topics, paid));
    }
}
