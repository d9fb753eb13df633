/*
 * Robolectric tests that drive following and profile editing against the test server, then check
 * both the screens and what NetRequest reads back from the server. Each test logs in a new user
 * whose nickname ends in the last five digits of System.nanoTime(), so names differ between runs.
 * Screens are chained the way a user would move through them: startNext takes the intent the
 * previous screen started and builds that activity from it. waitFor polls until background loads
 * have reached the views.
 */
package com.renvirio.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirio.android.FanListActivity;
import com.renvirio.android.FriendListActivity;
import com.renvirio.android.MainActivity;
import com.renvirio.android.ProfileDetailActivity;
import com.renvirio.android.ProfileEditActivity;
import com.renvirio.android.R;
import com.renvirio.android.ServerTest;
import com.renvirio.android.UserInfoActivity;
import com.renvirio.android.model.Gender;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileDetailTest extends ServerTest {

    /**
     * Application context used to start screens and to make NetRequest calls outside any activity.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Reads the next intent started from the given activity, or from the application when from is
     * null. It checks that the intent targets cls and sets up that activity with the same intent,
     * so the new screen sees the same extras. If nothing was started, the intent is null and the
     * class check throws a NullPointerException.
     */
    private static <T extends Activity> T startNext(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from == null ? RuntimeEnvironment.getApplication() : from)
                .getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Throws ClassCastException if id does not name a TextView under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first ListView among the direct children of the pd_list container, searching
     * from index 0.
     */
    private static ListView list(Activity activity) {
        ViewGroup view = (ViewGroup) activity.findViewById(R.id.pd_list);
        for (int i = 0; ; i++) {
            if (view.getChildAt(i) instanceof ListView) {
                return (ListView) view.getChildAt(i);
            }
        }
    }

    /**
     * Waits until the adapter holds more than one entry before reading item 0 as a UserInfo.
     */
    private static String firstName(Activity activity) throws Exception {
        ListView list = list(activity);
        waitFor(() -> list.getAdapter().getCount() > 1);
        return ((UserInfo) list.getAdapter().getItem(0)).getNickname();
    }

    @Test
    public void followingAnotherUserCountsOnTheServerAndListsBothSides() throws Exception {
        // The third and fourth arguments are the gender and the country, as in every login call
        // below.
        UserInfo me = login("Me" + System.nanoTime() % 100000, 0, "日本");
        // The following tile is taken from my own profile tab before the other page opens, so the
        // counts checked later prove that the tab updates live after a follow.
        View following = ProfileTest.profileTab(Robolectric.buildActivity(MainActivity.class).setup().get())
                .findViewById(R.id.lt_friends);
        String name = "Other" + System.nanoTime() % 100000;
        // The other user is created directly on the server, and its id is what the pages and
        // NetRequest take.
        String other = sServer.addUser(name, 1, "日本");
        // Started from the application context, which is why startNext reads from the application
        // rather than an activity.
        Utils.startUserInfoActivity(mContext, other, name);
        UserInfoActivity page = startNext(null, UserInfoActivity.class);
        View root = page.getWindow().getDecorView();
        View fans = page.findViewById(R.id.lt_fans);
        // The button shows the follow label only after the page has loaded the relation, so
        // clicking earlier could act on stale state.
        waitFor(() -> page.getString(R.string.profile_tile_follow).equals(text(root, R.id.tv_follow)));

        // One tap follows: the toast reads "Followed", the other user's fan count becomes 1 and my
        // following count becomes 1.
        page.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> page.getString(R.string.profile_tile_followed).equals(text(root, R.id.tv_follow)));
        assertEquals("Followed", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(fans, R.id.tv_count));
        assertEquals("1", text(following, R.id.tv_count));

        // The fans list of the other user holds me; my page lists the other user among my follows.
        fans.performClick();
        FanListActivity fanList = startNext(page, FanListActivity.class);
        assertEquals(me.getNickname(), firstName(fanList));
        // Tapping my row in their fan list opens my own page, whose friends count and friend list
        // must both name the other user.
        shadowOf(list(fanList)).performItemClick(0);
        UserInfoActivity mine = startNext(fanList, UserInfoActivity.class);
        waitFor(() -> "1".equals(text(mine.findViewById(R.id.lt_friends), R.id.tv_count)));
        mine.findViewById(R.id.lt_friends).performClick();
        assertEquals(name, firstName(startNext(mine, FriendListActivity.class)));

        // A second tap on the same button unfollows, returning both counts to 0. The server's
        // first page of fans for the other user must then be empty.
        page.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> page.getString(R.string.profile_tile_follow).equals(text(root, R.id.tv_follow)));
        assertEquals("0", text(fans, R.id.tv_count));
        assertEquals("0", text(following, R.id.tv_count));
        assertEquals(0, NetRequest.getFans(mContext, other, 1).getList().size());
    }

    @Test
    public void aUserWithoutGenderIsShownAndSavedWithoutOne() throws Exception {
        UserInfo me = login("Nog" + System.nanoTime() % 100000, 0, "日本");
        // The screen takes the user through the "user" extra; a user logged in with gender 0 must
        // not be labelled "Female".
        ProfileDetailActivity page = Robolectric.buildActivity(ProfileDetailActivity.class,
                new Intent(mContext, ProfileDetailActivity.class).putExtra("user", me)).setup().get();
        assertFalse(shows(page.getWindow().getDecorView(), "Female"));

        // Built with no intent, the edit screen works on the logged-in user. Only the name changes
        // here, and lt_right saves it.
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        String name = me.getNickname() + "x";
        ((EditText) edit.findViewById(R.id.et_edit_name)).setText(name);
        edit.findViewById(R.id.lt_right).performClick();
        // The save is asynchronous, so the name is awaited on the server before the gender is
        // read. Gender 0, as passed to login, must come back as Gender.UNKNOWN.
        waitFor(() -> name.equals(NetRequest.getUserInfo(mContext, me.getId(), me.getId()).getUserinfo().getNickname()));
        assertEquals(Gender.UNKNOWN, NetRequest.getUserInfo(mContext, me.getId(), me.getId()).getUserinfo().getGender());
    }
}
