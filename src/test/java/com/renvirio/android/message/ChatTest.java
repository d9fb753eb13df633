/*
 * Robolectric tests that drive the chat screens against the test server of ServerTest: a
 * one-to-one message with its unread count, a group invitation and group chat, the logged-out
 * error line, a login conflict, and the mapping between user ids and chat ids. Each test creates
 * users whose names end in System.nanoTime(), so runs against the same server never reuse a name.
 * It then signs one of them in, builds activities, taps their views, and idles the main looper so
 * that posted UI work has run before it asserts. texts() flattens the visible text of a view tree,
 * and the other message tests import it.
 */
package com.renvirio.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.renvirio.android.ChatActivity;
import com.renvirio.android.GroupsActivity;
import com.renvirio.android.LoginActivity;
import com.renvirio.android.MainActivity;
import com.renvirio.android.R;
import com.renvirio.android.ServerTest;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.util.ChatUtils;
import com.renvirio.android.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatTest extends ServerTest {

    /** The texts that a view shows, its children's included. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Only shown TextViews count: isShown() is false when the view or any ancestor is not
        // visible, so text in hidden or gone rows is skipped. A view's own text comes before its
        // children's, so the list follows the layout depth first.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof test sits in the loop condition, so a view that is not a group runs the
        // loop zero times and adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textReachesThePeerWhoSeesItUnreadThenRead() throws Exception {
        // Bob is created but not signed in, while Ann is signed in, so the message below is sent
        // as Ann.
        UserInfo bob = login("Bob" + System.nanoTime(), 0, "日本");
        UserInfo ann = signIn(login("Ann" + System.nanoTime(), 0, "日本"));
        // The chat is addressed by the chat id made from Bob's id, not by the raw id. The last
        // test shows that the two differ.
        Intent intent = new Intent().putExtra("userId", ChatUtils.getChatId(bob.getId()))
                .putExtra("other_userinfo_nickname", bob.getNickname());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("hello bob");
        chat.findViewById(R.id.bt_chat_send).performClick();
        // Idling runs the work that sending posted, so the sent text is in lv_chat before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(chat.findViewById(R.id.lv_chat)).contains("hello bob"));

        // Switching the signed-in user to Bob and building a fresh main screen must show exactly
        // one unread message on the badge.
        signIn(bob);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = (TextView) main.findViewById(R.id.tv_unread_laber);
        assertEquals("1", badge.getText().toString());
        main.findViewById(R.id.lt_messsagelist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tab click has been laid out, the badge is expected to be at least its minimum
        // width.
        assertTrue(badge.getWidth() >= badge.getMinWidth());
        ListView list = (ListView) main.findViewById(R.id.lv_conversations);
        // subList(1, 4) skips the list's first text and checks the next three of the first row:
        // the sender's nickname, the unread count "1" and the last message.
        assertEquals(Arrays.asList(ann.getNickname(), "1", "hello bob"), texts(list).subList(1, 4));

        // Clicking the first row must start a chat addressed by Ann's chat id, which the next chat
        // screen is then built from.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatUtils.getChatId(ann.getId()), next.getStringExtra("userId"));
        chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        assertEquals(ann.getNickname(), texts(chat.findViewById(R.id.titlebar)).get(0));
        assertTrue(texts(chat.findViewById(R.id.lv_chat)).contains("hello bob"));
        // Opening the chat marks the message read. After idling, the badge on the still-running
        // main screen is INVISIBLE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_unread_laber).getVisibility());
    }

    @Test
    public void joiningAGroupLeavesItsInvitationUnderItsNameAndItsChatIsListedInGroups() throws Exception {
        UserInfo gus = login("Gus" + System.nanoTime(), 0, "日本");
        String groupId = "g" + System.nanoTime();
        // addGroup returns a server id, and it differs from groupId. NetRequest.addGroup below
        // takes both.
        String id = sServer.addGroup(gus.getId(), groupId, "Kyoto walkers", "日本");
        UserInfo gia = signIn(login("Gia" + System.nanoTime(), 0, "日本"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gia joins through the network call directly rather than through a screen, so the
        // invitation is what fills the conversation list.
        assertTrue(NetRequest.addGroup(main, gia.getId(), id, groupId, "", 0, 0).isSuccessful());
        main.findViewById(R.id.lt_messsagelist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView conversations = (ListView) main.findViewById(R.id.lv_conversations);
        // The group's row shows the group name, an unread count of "1", and an invitation line
        // made of Gus's nickname followed by the invite text.
        assertEquals(Arrays.asList("Kyoto walkers", "1",
                gus.getNickname() + main.getString(R.string.invite_you_to_join_a_group_chat)),
                texts(conversations).subList(1, 4));

        conversations.performItemClick(conversations.getChildAt(0), 0, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        assertEquals("Kyoto walkers", texts(chat.findViewById(R.id.titlebar)).get(0));
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("meet at nine");
        chat.findViewById(R.id.bt_chat_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(chat.findViewById(R.id.lv_chat)).contains("meet at nine"));

        // The groups screen loads its list on the looper, so it is idled before the group name is
        // looked for.
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) groups.findViewById(R.id.lv_groups);
        assertTrue(texts(list).contains("Kyoto walkers"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(groups).getNextStartedActivity();
        assertEquals(groupId, next.getStringExtra("groupId"));
        // Clicking the group row starts a chat with the group's own id, not the server id, and a
        // chatType of 2.
        assertEquals(2, next.getIntExtra("chatType", 0));
    }

    @Test
    public void chatLogoutShowsTheErrorLineUntilTheNextLogin() throws Exception {
        UserInfo user = signIn(login("Eli" + System.nanoTime(), 0, "日本"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lt_messsagelist).performClick();
        View error = main.findViewById(R.id.lt_error);
        // While signed in, the error line of the message tab is gone.
        assertEquals(View.GONE, error.getVisibility());

        // The same error view is checked before and after logout and after the next sign-in, so
        // the screen updates it in place without being rebuilt.
        Utils.logout(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(main.getString(R.string.message_no_login), texts(error).get(0));
        signIn(user);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void conflictLogsOutAndOffersTheLogin() throws Exception {
        signIn(login("Cy" + System.nanoTime(), 0, "日本"));
        // The main screen starts with the "conflict" extra set to true.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("conflict", true)).setup().get();
        // A conflict must log the user out of both the app's own store and the EMClient session.
        assertFalse(LoginUser.isLogin(main));
        assertNull(EMClient.getInstance().getCurrentUser());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.connect_conflict), shadowOf(dialog).getMessage());
        // Tapping the dialog's positive button must start LoginActivity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatIdsMapToUserIdsAndBack() {
        // getChatId changes the id it is given, and getUserId turns the result back into the same
        // user id.
        assertNotEquals("42", ChatUtils.getChatId("42"));
        assertEquals("42", ChatUtils.getUserId(ChatUtils.getChatId("42")));
        // An id given straight to getUserId is expected back unchanged.
        assertEquals("10468", ChatUtils.getUserId("10468"));
    }
}
