/*
 * Drives MainActivity against the local server. One test fills the server with a question, a local
 * post and a chat message, then checks that each bottom tab shows them. Others check that the
 * profile tab offers login when logged out, that each publish-menu entry opens its screen or
 * dialog, and that after recreation only the new message list reacts to the chat service. Each
 * test logs in through ServerTest helpers and stores the country with chooseJapan before building
 * the activity, so the screen starts with that user and country in place.
 */
package com.renvirio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.renvirio.android.dialog.TDialog;
import com.renvirio.android.fragment.MessageListFragment;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.util.ChatUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends ServerTest {

    /**
     * The Robolectric application context, used for requests and for LoginUser's stored state.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void startsAndEachTabShowsWhatTheServerHolds() throws Exception {
        // me is the user the activity will run as; asker is a second user whose question and post
        // must show up in me's tabs.
        String me = sServer.addUser("Mei", 0, "日本");
        // signIn also logs the chat client in as asker, so the message below goes from asker to
        // me.
        String asker = signIn(login("Asker", 0, "日本")).getId();
        NetRequest.sendQuestion(mContext, asker, "日本", "Where are the cherry blossoms?", "");
        NetRequest.sendLocal(mContext, asker, "", "A walk in Kyoto", "Temples", "", "", "", "[]",
                "日本", "", "");
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(
                "Welcome to Japan", ChatUtils.getChatId(me)));
        // The chat client logs out so that it can be signed in again as me on the next line.
        EMClient.getInstance().logout(true);
        // The app user is switched to the profile the server returns for me, so the stored user
        // matches the server's record.
        signIn(NetRequest.getUserInfo(mContext, me, me).getUserinfo());
        chooseJapan();

        // setup runs create, start and resume, so the first tab begins loading as soon as the
        // activity exists.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Polled, because the tab's data comes back through background tasks.
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Where are the cherry blossoms?"));
        activity.findViewById(R.id.lt_blog).performClick();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "A walk in Kyoto"));
        // The master tab is expected to list the same question as the first tab.
        activity.findViewById(R.id.lt_master).performClick();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Where are the cherry blossoms?"));
        activity.findViewById(R.id.lt_messsagelist).performClick();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Welcome to Japan"));
        activity.findViewById(R.id.lt_profile).performClick();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Mei"));
    }

    @Test
    public void theProfileTabOffersLoginWhenLoggedOut() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.lt_profile).performClick();
        waitFor(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.login_now_str)));
    }

    @Test
    public void eachPublishActionOpensItsScreenOrDialog() throws Exception {
        login("Pat", 0, "日本");
        chooseJapan();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Indexed like the menu's items: a class means that item starts that activity, and null
        // means it opens a TDialog instead. The array's length is also how many items get tapped.
        Class<?>[] screens = {SendActivity.class, GroupListActivity.class, ImageGalleryActivity.class,
                ServiceRechargeListActivity.class, GrouponListActivity.class, TWebBrowserActivity.class,
                null, null};

        for (int i = 0; i < screens.length; i++) {
            // The menu is reopened every round and the newest dialog taken, so each tap goes to a
            // freshly shown menu.
            activity.findViewById(R.id.tv_main_publish).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            ((ViewGroup) menu.findViewById(R.id.lt_menu_items)).getChildAt(i).performClick();
            if (screens[i] != null) {
                assertEquals(screens[i].getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            } else {
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog instanceof TDialog && dialog.isShowing());
                // Dismissed so it does not stay open under the next round's menu.
                dialog.dismiss();
            }
        }
    }

    @Test
    public void aRecreatedMainScreenAloneHearsTheChatService() throws Exception {
        signIn(login("Kenji", 0, "日本"));
        chooseJapan();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Slot 0 holds the message list from before recreation, slot 1 the one from after.
        MessageListFragment[] messages = new MessageListFragment[2];
        for (int i = 0; i < 2; i++) {
            for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageListFragment) {
                    messages[i] = (MessageListFragment) f;
                }
            }
            if (i == 0) {
                // Recreation happens only after the first pass, so the second pass reads the
                // fragments of the new activity.
                main.recreate();
            }
        }
        // Logging out of chat must show the error layout of the new fragment only; the old
        // fragment's layout staying hidden shows it no longer listens.
        EMClient.getInstance().logout(true);
        assertEquals(View.VISIBLE, messages[1].mErrorLt.getVisibility());
        assertNotEquals(View.VISIBLE, messages[0].mErrorLt.getVisibility());
    }

    private void chooseJapan() {
        // Id 1 with the same country name the test users get; LoginUser stores it as the chosen
        // country.
        Country japan = new Country();
        japan.setId(1);
        japan.setCountryNameCn("日本");
        LoginUser.setCountry(mContext, japan);
    }
}
