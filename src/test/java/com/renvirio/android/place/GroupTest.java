/*
 * Drives the group screens: finding a country's groups, joining with or without a trip, members
 * and their trips, notification and quit settings, and the owner deleting a group. Owners and
 * groups are mostly put straight on the test server, while the user under test is logged into both
 * the app and the chat service through user(). Screens follow one another through next(...). A
 * screen started for a result hears back only when back(...) hands the result over, and the test
 * then waits for it to finish or reload.
 */
package com.renvirio.android.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.renvirio.android.AddTripActivity;
import com.renvirio.android.ChatActivity;
import com.renvirio.android.CountryRecommandActivity;
import com.renvirio.android.GroupDetailActivity;
import com.renvirio.android.GroupListActivity;
import com.renvirio.android.GroupMemberListActivity;
import com.renvirio.android.GroupSettingActivity;
import com.renvirio.android.MainActivity;
import com.renvirio.android.ProfileGroupsActivity;
import com.renvirio.android.R;
import com.renvirio.android.SelectTripActivity;
import com.renvirio.android.model.Group;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GroupTest extends PlaceTestBase {

    /**
     * Logs in with country 日本 and signs into the chat service; the tests rely on the latest call
     * setting whom the screens act for.
     */
    private static UserInfo user(String nickname) throws Exception {
        return chat(login(nickname, 0, "日本"));
    }

    /** The country's groups from the publish menu, and the detail of one. */
    private static GroupDetailActivity openGroup(String name) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        publish(main, R.string.publish_group);
        GroupListActivity groups = next(main);
        clickRow(list(groups, R.id.pd_list), name);
        GroupDetailActivity detail = next(groups);
        // Waits for the member count, since the page fills in after setup returns.
        waitFor(() -> detail.findViewById(R.id.tv_group_num).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void joiningWithoutATripOpensTheGroupChat() throws Exception {
        String owner = sServer.addUser("walk-leader", 0, "日本");
        String id = sServer.addGroup(owner, "chat-kyoto-walk", "Kyoto night walk", "日本");
        UserInfo walker = user("night-walker");
        GroupDetailActivity detail = openGroup("Kyoto night walk");
        // Only the owner is in the group yet, the joiner is offered the join label, and the
        // settings icon stays hidden for a non-owner.
        assertEquals("1/200", text(detail, R.id.tv_group_num));
        assertEquals(detail.getString(R.string.group_join), text(detail, R.id.tv_bottom));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_group_setting).getVisibility());

        detail.findViewById(R.id.lt_bottom).performClick();
        AddTripActivity add = next(detail);
        // Skipping the trip still joins: back(...) hands AddTrip's result to the detail page,
        // which then finishes and opens the group chat.
        add.findViewById(R.id.tv_skip).performClick();
        back(detail, add);
        waitFor(detail::isFinishing);
        ChatActivity chat = next(detail);
        assertEquals("Kyoto night walk", text(chat, R.id.tv_title));
        // The server confirms the walker's membership.
        assertTrue(NetRequest.getGroupDetail(chat, walker.getId(), id, "").getGroup().isIngroup());
    }

    @Test
    public void aTripChosenOnJoiningIsListedWithTheGroupsMembers() throws Exception {
        String owner = sServer.addUser("food-leader", 0, "日本");
        sServer.addGroup(owner, "chat-tokyo-food", "Tokyo food crawl", "日本");
        UserInfo eater = user("food-crawler");
        // A trip exists before joining, so joining opens SelectTripActivity with it instead of
        // AddTripActivity.
        NetRequest.createTrip(RuntimeEnvironment.getApplication(), eater.getId(), "", "", "日本", "东京",
                1901232000L, 1901577600L, "");
        GroupDetailActivity detail = openGroup("Tokyo food crawl");
        detail.findViewById(R.id.lt_bottom).performClick();
        SelectTripActivity select = next(detail);
        assertTrue(shows(select.findViewById(R.id.lt_trip_1), "东京"));
        // Only one trip exists, so the second slot is hidden.
        assertEquals(View.GONE, select.findViewById(R.id.lt_trip_2).getVisibility());
        select.findViewById(R.id.lt_trip_1).performClick();
        waitFor(select::isFinishing);
        back(detail, select);
        waitFor(detail::isFinishing);

        // A second user logs in to view the group from outside it.
        user("food-watcher");
        GroupDetailActivity seen = openGroup("Tokyo food crawl");
        // There are now two members, and the crawler's row in the trips list shows the 东京 trip
        // chosen on joining.
        assertEquals("2/200", text(seen, R.id.tv_group_num));
        assertTrue(shows(rowView(list(seen, R.id.pd_trips), "food-crawler"), "东京"));
        seen.findViewById(R.id.tv_group_num).performClick();
        GroupMemberListActivity members = next(seen);
        rowView(list(members, R.id.pd_list), "food-crawler");
        rowView(list(members, R.id.pd_list), "food-leader");
    }

    @Test
    public void aGroupPageOpenedByIdsWhoseLoadFailedTakesBackASkippedTripAndLoads() throws Exception {
        String owner = sServer.addUser("lake-leader", 0, "日本");
        String id = sServer.addGroup(owner, "chat-biwa-lake", "Lake Biwa cycling", "日本");
        user("lake-cyclist");
        // The one-element array lets the lambda hand out the activity it starts.
        GroupDetailActivity[] detail = new GroupDetailActivity[1];
        // The page is given only the two ids, not a Group, and is started inside offline(1, …).
        offline(1, () -> detail[0] = start(new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class)
                .putExtra("group_id", id).putExtra("group_groupid", "chat-biwa-lake")));
        detail[0].findViewById(R.id.lt_bottom).performClick();
        AddTripActivity add = next(detail[0]);
        add.findViewById(R.id.tv_skip).performClick();
        back(detail[0], add);
        // After the skipped trip is handed back, the page loads after all: the count shows and the
        // button still offers to join.
        waitFor(() -> detail[0].findViewById(R.id.tv_group_num).getVisibility() == View.VISIBLE);
        assertEquals(detail[0].getString(R.string.group_join), text(detail[0], R.id.tv_bottom));
    }

    @Test
    public void settingsOfAGroupThatTheChatServiceDoesNotHoldShowItsMessagesOn() throws Exception {
        user("fuji-climber");
        Group group = new Group();
        // A fresh nanoTime id that the chat service has never been told of.
        group.setGroupid("chat-not-held-" + System.nanoTime());
        GroupSettingActivity setting = start(new Intent(RuntimeEnvironment.getApplication(), GroupSettingActivity.class)
                .putExtra("group", group));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.iv_notify_open).getVisibility());
    }

    @Test
    public void theGroupListSwitchesCountry() throws Exception {
        String owner = sServer.addUser("thai-leader", 0, "泰国");
        sServer.addGroup(owner, "chat-chiang-mai", "Chiang Mai cooking class", "泰国");
        sServer.addGroup(owner, "chat-sapporo", "Sapporo snow festival", "日本");
        // user() sets 日本, so the list first shows the Sapporo group.
        user("country-switcher");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        publish(main, R.string.publish_group);
        GroupListActivity groups = next(main);
        ListView list = list(groups, R.id.pd_list);
        rowView(list, "Sapporo snow festival");
        // The same ListView reference is read after the country changes, so the list must refresh
        // in place.
        groups.findViewById(R.id.tv_title).performClick();
        CountryRecommandActivity countries = next(groups);
        clickRow(list(countries, R.id.pd_list), "泰国");
        back(groups, countries);
        assertEquals("泰国", text(groups, R.id.tv_title));
        rowView(list, "Chiang Mai cooking class");
        // The 日本 group is gone once the list shows 泰国.
        assertEquals(-1, row(list, "Sapporo snow festival"));
    }

    /** Taps "quit" and confirms it. */
    private static void quit(GroupSettingActivity setting) throws Exception {
        setting.findViewById(R.id.lt_quit).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lt_menu_items)).getChildAt(0).performClick();
        waitFor(setting::isFinishing);
    }

    /** Taps the notify row and waits for the icon of the new state. */
    private static void toggleNotify(GroupSettingActivity setting, int shown) throws Exception {
        setting.findViewById(R.id.lt_notify).performClick();
        waitFor(() -> setting.findViewById(shown).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aMemberAddsATripMutesAndQuitsFromTheGroupChatAndTheOwnerDeletesTheGroup() throws Exception {
        UserInfo owner = user("osaka-owner");
        String id = sServer.addGroup(owner.getId(), "chat-osaka", "Osaka eats", "日本");
        UserInfo member = user("osaka-member");
        // The member joins through NetRequest without a trip, so the detail page offers to add
        // one.
        NetRequest.addGroup(RuntimeEnvironment.getApplication(), member.getId(), id, "chat-osaka", "", 0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The message list tab holds the entry to the user's own groups.
        main.findViewById(R.id.lt_messsagelist).performClick();
        main.findViewById(R.id.tv_my_groups).performClick();
        ProfileGroupsActivity mine = next(main);
        ListView groups = list(mine, R.id.pd_list);
        clickRow(groups, "Osaka eats");
        ChatActivity chat = next(mine);
        assertEquals("Osaka eats", text(chat, R.id.tv_title));

        chat.findViewById(R.id.lt_right).performClick();
        GroupDetailActivity detail = next(chat);
        assertEquals(detail.getString(R.string.group_add_trip), text(detail, R.id.tv_bottom));
        detail.findViewById(R.id.lt_bottom).performClick();
        AddTripActivity add = next(detail);
        TripTest.fillTrip(add, "大阪");
        add.findViewById(R.id.lt_save).performClick();
        waitFor(add::isFinishing);
        back(detail, add);
        // The member's row in the trips list now shows the 大阪 trip.
        assertTrue(shows(rowView(list(detail, R.id.pd_trips), "osaka-member"), "大阪"));

        detail.findViewById(R.id.iv_group_setting).performClick();
        GroupSettingActivity setting = next(detail);
        // Mutes and then unmutes; each step waits for the other icon because the change is not
        // immediate.
        toggleNotify(setting, R.id.iv_notify_close);
        toggleNotify(setting, R.id.iv_notify_open);
        quit(setting);
        // Quitting removes the group from the my-groups list that is still open.
        waitFor(() -> row(groups, "Osaka eats") < 0);

        // Switches to the owner and opens the group chat by its chat id directly.
        chat(owner);
        ChatActivity ownerChat = start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatType", 2).putExtra("groupId", "chat-osaka"));
        ((EditText) ownerChat.findViewById(R.id.et_chat_input)).setText("Dinner at six");
        ownerChat.findViewById(R.id.bt_chat_send).performClick();
        // The owner's message is sent after the member has quit.
        waitFor(() -> shows(ownerChat.findViewById(R.id.lv_chat), "Dinner at six"));
        ownerChat.findViewById(R.id.lt_right).performClick();
        GroupDetailActivity page = next(ownerChat);
        // The settings icon shows only for the owner once the page has loaded. Quitting as owner
        // deletes the group, so the server no longer returns it.
        waitFor(() -> page.findViewById(R.id.iv_group_setting).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.iv_group_setting).performClick();
        quit(next(page));
        assertFalse(NetRequest.getGroupDetail(mine, owner.getId(), id, "").isSuccessful());

        chat(member);
        // Back as the member, the local conversation holds no messages, so the owner's later
        // message never reached them.
        assertTrue(EMClient.getInstance().chatManager().getConversation("chat-osaka").getAllMessages().isEmpty());
    }
}
