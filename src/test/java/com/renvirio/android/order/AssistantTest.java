/*
 * Robolectric tests of the publish-menu entries that spend points: calling a translator, and
 * opening a trip-manager chat. publish() prepares a fresh signed-in user in France with a given
 * number of points, waits until the app has reloaded them, and taps a menu entry. The tests then
 * answer the prompt dialog with the OrderTest helpers and compare the started screen with the
 * points left on the server.
 */
package com.renvirio.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.renvirio.android.AssistantChatActivity;
import com.renvirio.android.MainActivity;
import com.renvirio.android.R;
import com.renvirio.android.RechargeActivity;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AssistantTest extends OrderTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Signs in a new user in France with points, opens the app and picks item of the publish menu. */
    private Activity publish(String nickname, int points, int item) throws Exception {
        // Another user, created with the argument 3, is added in France first. The translator chat
        // later opens with other_identity "3".
        sServer.addUser("staff" + System.nanoTime(), 3, "法国");
        UserInfo me = login(nickname + System.nanoTime(), 0, "法国");
        signIn(me);
        Country france = new Country();
        france.setCountryNameCn("法国");
        // The local country is set to the same name as the users', so the menu works in their
        // country.
        LoginUser.setCountry(mApp, france);
        // The points are set on the server after sign-in. The app only sees them once it reloads
        // the profile, which the wait below covers.
        sServer.addPoints(me.getId(), points);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The app reloads the user's own profile, with the points, when it starts.
        waitFor(() -> LoginUser.getUser(mApp).getPoints() == points);
        main.findViewById(R.id.tv_main_publish).performClick();
        tapMenu(main.getString(item));
        return main;
    }

    /**
     * Reads a text from the dialog shown most recently.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Asks the server, not the cached LoginUser, so the value shows what the server actually
     * charged.
     */
    private int serverPoints() throws Exception {
        return NetRequest.getUserInfo(mApp, LoginUser.getId(), LoginUser.getId()).getUserinfo().getPoints();
    }

    @Test
    public void translatorIsCalledOnlyWithEnoughPoints() throws Exception {
        // 150 points is short of the 200 that a translation costs (see the intro checked below).
        // The prompt therefore offers a recharge, and OK opens RechargeActivity.
        Activity main = publish("poor", 150, R.string.publish_translate);
        assertEquals(main.getString(R.string.view_publish_points_lacking, 150), dialogText(R.id.tv_publish_points));
        assertEquals(main.getString(R.string.order_recharge_points), dialogText(R.id.tv_dialog_ok));
        ok();
        next(main, RechargeActivity.class);

        main = publish("rich", 250, R.string.publish_translate);
        assertEquals(main.getString(R.string.view_publish_translate, "法国", 200), dialogText(R.id.tv_publish_intro));
        ok();
        // An effectively final copy of main, so the lambda can use it.
        Activity home = main;
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chat = next(main, AssistantChatActivity.class);
        assertEquals("3", chat.getStringExtra("other_identity"));
        // 250 points minus the 200 charged leaves 50 on the server.
        assertEquals(50, serverPoints());
    }

    @Test
    public void tripManagerChatOpensWithAGreetingAndTheServerChargesOnce() throws Exception {
        // 500 points exactly pays for the trip manager, whose price of 500 is checked in the intro
        // text.
        Activity main = publish("planner", 500, R.string.publish_assistant);
        assertEquals(main.getString(R.string.view_publish_assistant, 500), dialogText(R.id.tv_publish_intro));
        ok();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity chat = Robolectric.buildActivity(AssistantChatActivity.class,
                next(main, AssistantChatActivity.class)).setup().get();
        // The first item of the chat adapter is a greeting message that includes the user's
        // nickname.
        EMMessage hello = (EMMessage) ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter().getItem(0);
        assertEquals(chat.getString(R.string.order_assistant_hello, LoginUser.getUser(mApp).getNickname()),
                hello.getBody().getMessage());
        // 500 - 500 leaves 0 points on the server.
        assertEquals(0, serverPoints());

        // The points shown are not reloaded yet; the server refuses the second call.
        ShadowToast.reset();
        main.findViewById(R.id.tv_main_publish).performClick();
        tapMenu(main.getString(R.string.publish_assistant));
        ok();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server's refusal text is shown as a toast, and no screen is started.
        assertEquals("Not enough points", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
