/*
 * Gives Robolectric tests a running local server, plus helpers to log in, take the server out of
 * reach, search the view tree and wait on background work. The server is made only while sServer
 * is null, so later classes in the same run reuse it. Its URL goes into the renvirio.server
 * property, which offline swaps for an unreachable address and then restores. Waiting works by
 * running the main looper by hand and polling, because AsyncTask results are posted back to the
 * main looper and run only when it is idled.
 */
package com.renvirio.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.util.ChatUtils;
import com.renvirio.server.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs the app against the stand-in server on 127.0.0.1; NetRequest reads its address from the
 * renvirio.server property.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /**
     * Shared by all subclasses, which add users and read SMS codes through it.
     */
    protected static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        if (sServer == null) {
            sServer = new StandInServer();
            sServer.start(0);
        }
        // Set for every class, even when the server already runs, so any value left by an earlier
        // class is replaced.
        System.setProperty("renvirio.server", sServer.getUrl());
    }

    /**
     * Lets the tasks that the test left running hand in their results while its app is still up:
     * a result that arrives later runs while Robolectric sets up the next test, before its
     * instrumentation is there.
     */
    @After
    public void finishTasks() throws Exception {
        // AsyncTask's pool is cast to ThreadPoolExecutor to get the active and completed counts
        // used below.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both must hold: no task still running and no posted result still waiting on the main
        // looper.
        waitFor(() -> tasks.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Makes a user of an identity (0 normal, 1 master, 3 staff) in a country on the server and
     * logs the app in as that user, as a finished sign-in leaves it.
     */
    protected static UserInfo login(String nickname, int identity, String country) throws Exception {
        // The new id is passed as both arguments of getUserInfo.
        String id = sServer.addUser(nickname, identity, country);
        UserInfo user = NetRequest.getUserInfo(RuntimeEnvironment.getApplication(), id, id)
                .getUserinfo();
        // Only the app's stored user is set; the chat client is not logged in here, which signIn
        // adds.
        LoginUser.setUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /**
     * Logs the app and its chat in as the user, as a finished sign-in leaves them.
     */
    protected static UserInfo signIn(UserInfo user) {
        LoginUser.setUser(RuntimeEnvironment.getApplication(), user);
        // Chat login uses the chat id derived from the user id; an error it reports throws an
        // AssertionError from the callback.
        EMClient.getInstance().login(ChatUtils.getChatId(user.getId()), "CHAT_PASSWORD_PLACEHOLDER",
                new EMCallBack() {
                    public void onSuccess() {
                    }

                    public void onError(int code, String error) {
                        throw new AssertionError(error);
                    }

                    public void onProgress(int progress, String status) {
                    }
                });
        return user;
    }

    /**
     * Runs the taps with the server out of reach, until that many of the requests that they start
     * have failed and the app has taken in the failures.
     */
    protected static void offline(int requests, Callable<?> taps) throws Exception {
        String server = System.getProperty("renvirio.server");
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The target counts from the tasks already completed, so only requests started by taps
        // count. Example: with 12 completed before and requests 2, the wait ends once 14 have
        // completed and none is active.
        long done = tasks.getCompletedTaskCount() + requests;
        // Port 1 on the loopback address, where no server is expected to listen, so requests fail.
        System.setProperty("renvirio.server", "http://127.0.0.1:1");
        try {
            taps.call();
            waitFor(() -> tasks.getCompletedTaskCount() >= done && tasks.getActiveCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle());
        } finally {
            // Restored in finally, so a failing tap or a timeout does not leave later tests
            // without the server.
            System.setProperty("renvirio.server", server);
        }
    }

    /**
     * Whether the view, or a visible view inside it, shows the text.
     */
    protected static boolean shows(View v, String text) {
        // A view that is not visible hides its whole subtree, so the search stops here.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView) {
            // Containment, not equality: a longer text that includes the searched one also counts.
            return ((TextView) v).getText().toString().contains(text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list's row that shows text, or -1. */
    protected static int row(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convert view builds a fresh row, so rows that are not on screen
            // are checked too.
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    protected static void clickRow(ListView list, String text) throws Exception {
        waitFor(() -> row(list, text) >= 0);
        int i = row(list, text);
        // The same i is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * Lets the main looper run the results that the background tasks post, until the condition
     * holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for ten seconds, every 20 ms, before failing.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs everything queued on the main looper, including results posted by finished
            // background tasks, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Gives the background threads time to make progress between checks.
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
