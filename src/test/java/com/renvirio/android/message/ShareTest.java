/*
 * Robolectric tests of sharing from a web page and of the rewards that follow. These cover the
 * share menu when WeChat is absent, gold earned only by the first reported share, and the dialog
 * of a login reward. openShareMenu() opens a web page with a title and url and taps its right
 * title-bar button. Successes and rewards are simulated with the Utils broadcast helpers while the
 * main screen runs, and the results are read from toasts, dialogs and the server.
 */
package com.renvirio.android.message;

import static com.renvirio.android.message.ChatTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.renvirio.android.MainActivity;
import com.renvirio.android.R;
import com.renvirio.android.ServerTest;
import com.renvirio.android.TWebBrowserActivity;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.task.UserInfoTask;
import com.renvirio.android.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends ServerTest {

    /** Opens the share menu of a web page. */
    private static Dialog openShareMenu() {
        Intent intent = new Intent().putExtra("title", "Guide").putExtra("url", "https://guide.example/kyoto");
        TWebBrowserActivity web = Robolectric.buildActivity(TWebBrowserActivity.class, intent).setup().get();
        web.findViewById(R.id.lt_right).performClick();
        // getLatestDialog returns the dialog shown most recently, which is taken to be the share
        // menu.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void withoutWeChatTheMenuSaysSoAndReportsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login("Wen" + System.nanoTime(), 0, "日本");
        Dialog menu = openShareMenu();
        // Robolectric's package manager lists no WeChat app by default, so tapping the moments
        // entry hits the not-installed branch.
        menu.findViewById(R.id.tv_share_moments).performClick();
        assertEquals(app.getString(R.string.share_weixin_not_installed), ShadowToast.getTextOfLatestToast());
        // The menu stays open, and no "share_success" broadcast is sent, so no reward can follow.
        assertTrue(menu.isShowing());
        assertFalse(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "share_success".equals(i.getAction())));
    }

    @Test
    public void firstShareOfAnItemEarnsGoldOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final UserInfo user = login("Sam" + System.nanoTime(), 0, "日本");
        // The main screen is set up before the success broadcast, and the reward flow of this test
        // runs only with it in place.
        Robolectric.buildActivity(MainActivity.class).setup();
        openShareMenu();
        Utils.sendShareSuccessBroadcast(app);
        // The reward comes back from the server asynchronously, so the test polls for the toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.util_points_gold, 50), ShadowToast.getTextOfLatestToast());

        // The toast is reset so that a second toast would show, and the check below proves the
        // repeated share gives none.
        ShadowToast.reset();
        Utils.sendShareSuccessBroadcast(app);
        shadowOf(Looper.getMainLooper()).idle();
        final UserInfoResult[] back = new UserInfoResult[1];
        // The callback stores its result in a one-element array, because a lambda cannot assign a
        // local variable. The server still reports 50 gold after two shares.
        new UserInfoTask(app, user.getId(), user.getId(), r -> back[0] = r).execute();
        waitFor(() -> back[0] != null);
        assertEquals(50, back[0].getUserinfo().getGold());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginRewardShowsTheRewardDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = login("Rey" + System.nanoTime(), 0, "日本");
        Robolectric.buildActivity(MainActivity.class).setup();
        // A reward of 500 is shown as "5.00", which puts the amount in hundredths: 500 / 100 =
        // 5.00.
        Utils.sendLoginRewardBroadcast(app, user.getId(), 500);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.reward_money, "5.00"), texts(reward.findViewById(R.id.tv_reward_money)).get(0));
        reward.findViewById(R.id.tv_reward_ok).performClick();
        // The dialog's OK view dismisses it.
        assertFalse(reward.isShowing());
    }
}
