/*
 * Robolectric tests of the push service wiring: binding when the app starts, counting an arrived
 * system notice on the badge, and sending clicked notices to the screen of their type. Notices are
 * simulated by broadcasting PushMessageReceiver actions limited to the app's own package, carrying
 * a JSON custom_content whose "type" selects the screen. A click takes two steps: the receiver
 * starts MainActivity with an intent, and MainActivity then starts the target screen. That is why
 * each check reads the started intent of the application first and of the main screen second.
 */
package com.renvirio.android.message;

import static com.renvirio.android.message.ChatTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.renvirio.android.ChatActivity;
import com.renvirio.android.MainActivity;
import com.renvirio.android.ProfileRechargesActivity;
import com.renvirio.android.QuestionDetailActivity;
import com.renvirio.android.ReceivedAnswerListActivity;
import com.renvirio.android.ReceivedCommentListActivity;
import com.renvirio.android.ReceivedPayQuestionListActivity;
import com.renvirio.android.ReceivedQuestionListActivity;
import com.renvirio.android.ReceivedTopicListActivity;
import com.renvirio.android.ServiceOrdersActivity;
import com.renvirio.android.R;
import com.renvirio.android.ServerTest;
import com.renvirio.android.SystemMessageListActivity;
import com.renvirio.android.model.LoginUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PushTest extends ServerTest {

    @Test
    public void startBindsPushAndSendsTheIdsToTheServer() throws Exception {
        // The user is logged in on the server side only. The push ids are sent for this user id
        // when the main screen starts.
        final String uid = login("Pia" + System.nanoTime(), 0, "日本").getId();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Binding and the upload run asynchronously. The test polls until the server's record for
        // the user differs from "/", which is its value before the app reports any ids.
        waitFor(() -> !sServer.getPushIds(uid).equals("/"));
        SharedPreferences bound = RuntimeEnvironment.getApplication().getSharedPreferences("push_info",
                Context.MODE_PRIVATE);
        // The server must hold the userId and channelId saved in the push_info preferences, joined
        // with a slash.
        assertEquals(bound.getString("userId", "") + "/" + bound.getString("channelId", ""), sServer.getPushIds(uid));
    }

    @Test
    public void systemNoticeCountsOnTheBadgeAndItsClickShowsTheSystemMessages() throws Exception {
        login("Noa" + System.nanoTime(), 0, "日本");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = (TextView) main.findViewById(R.id.tv_unread_laber);
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to the app's own receivers. A custom_content with a type of 0
        // is the system notice of this test.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED).setPackage(app.getPackageName())
                .putExtra("title", "Visa rules").putExtra("description", "New rules from May")
                .putExtra("custom_content", "{\"type\":0}"));
        shadowOf(Looper.getMainLooper()).idle();
        // One arrived notice puts "1" on the unread badge.
        assertEquals("1", badge.getText().toString());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the contentIntent of the first posted notification is how the test taps it.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap clears the count, which hides the badge.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        Intent open = shadowOf(app).getNextStartedActivity();
        // The tap starts MainActivity with an intent. Building MainActivity from that intent must
        // in turn start the system message list.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        Intent list = shadowOf(opened).getNextStartedActivity();
        assertEquals(SystemMessageListActivity.class.getName(), list.getComponent().getClassName());
        SystemMessageListActivity messages = Robolectric.buildActivity(SystemMessageListActivity.class, list)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is loaded on the looper, and it must contain the notice's description.
        assertTrue(texts(messages.findViewById(R.id.pd_list)).contains("New rules from May"));
    }

    @Test
    public void clickedNoticesOpenTheScreenOfTheirTypeOnlyWhenLoggedIn() throws Exception {
        login("Ida" + System.nanoTime(), 0, "日本");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Each row holds a custom_content JSON and the screen class it must open, plus an optional
        // extra name and value that the started intent must carry. Type 6 opens the list of
        // received paid questions, but opens QuestionDetailActivity once a question_id is given.
        Object[][] cases = {{"{\"type\":1}", ReceivedQuestionListActivity.class},
                {"{\"type\":2}", ReceivedAnswerListActivity.class}, {"{\"type\":5}", ReceivedCommentListActivity.class},
                {"{\"type\":6}", ReceivedPayQuestionListActivity.class},
                {"{\"type\":6,\"question_id\":\"7\"}", QuestionDetailActivity.class, "question_id", "7"},
                {"{\"type\":9}", ReceivedTopicListActivity.class}, {"{\"type\":10}", ServiceOrdersActivity.class},
                {"{\"type\":11}", ProfileRechargesActivity.class}, {"{\"type\":12,\"group_id\":\"g1\"}", ChatActivity.class, "groupId", "g1"}};
        for (Object[] c : cases) {
            app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED).setPackage(app.getPackageName())
                    .putExtra("custom_content", (String) c[0]));
            shadowOf(Looper.getMainLooper()).idle();
            // newIntent delivers the receiver's intent to the already running main screen, which
            // then starts the target screen.
            main.newIntent(shadowOf(app).getNextStartedActivity());
            Intent screen = shadowOf(main.get()).getNextStartedActivity();
            // The JSON is the assertion message, so a failure names the case.
            assertEquals((String) c[0], ((Class<?>) c[1]).getName(), screen.getComponent().getClassName());
            if (c.length > 2) {
                assertEquals(c[3], screen.getStringExtra((String) c[2]));
            }
        }
        // After logout, a clicked notice must start nothing at all, not even the main screen.
        LoginUser.logout(app);
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED).setPackage(app.getPackageName())
                .putExtra("custom_content", "{\"type\":1}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
