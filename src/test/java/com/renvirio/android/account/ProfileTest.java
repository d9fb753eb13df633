/*
 * Robolectric tests of the launcher's profile tab and the screens it leads to: the logged-out
 * prompt, changing the avatar through the gallery, the detail and edit round trip, and the
 * settings screen with its QR code, feedback and logout. Logged-in tests create a new user each
 * time and check both the views and the server's answer through NetRequest. profileTab is
 * package-private and static so that ProfileDetailTest can reach the same tab. Dialog menus are
 * driven by child index under lt_menu_items, so reordering menu entries changes which action a
 * test takes.
 */
package com.renvirio.android.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.renvirio.android.FeedBackActivity;
import com.renvirio.android.ImageGalleryActivity;
import com.renvirio.android.LoginActivity;
import com.renvirio.android.MainActivity;
import com.renvirio.android.ProfileDetailActivity;
import com.renvirio.android.ProfileEditActivity;
import com.renvirio.android.QrcodeActivity;
import com.renvirio.android.R;
import com.renvirio.android.ServerTest;
import com.renvirio.android.SettingActivity;
import com.renvirio.android.fragment.ProfileFragment;
import com.renvirio.android.model.Gender;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.MediaInfo;
import com.renvirio.android.model.PicInfo;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.view.ProfileHeaderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

public class ProfileTest extends ServerTest {

    /**
     * Application context used for resources, preferences and NetRequest calls.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** The launcher screen on its profile tab. */
    static View profileTab(MainActivity main) {
        // The main looper is idled after the tab click so that the fragment transaction has
        // committed before the fragments are searched. Without this, the ProfileFragment may not
        // be attached yet. Returns that fragment's root view, or throws AssertionError when no
        // ProfileFragment is present.
        main.findViewById(R.id.lt_profile).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) {
                return ((ProfileFragment) f).getView();
            }
        }
        throw new AssertionError("no profile tab");
    }

    /**
     * Throws ClassCastException if id does not name a TextView under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutTheTabOffersToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = profileTab(main);
        assertEquals(mContext.getString(R.string.login_now_str), text(tab, R.id.tv_intro));
        tab.findViewById(R.id.tv_intro).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInTheTabShowsTheServersUserAndChangesTheAvatar() throws Exception {
        UserInfo me = login("Pro" + System.nanoTime() % 100000, 0, "日本");
        // The fan follows me on the server before the tab is built, so the fan count must load as
        // 1 from the server rather than from a local action.
        String fan = sServer.addUser("Fan", 0, "日本");
        NetRequest.follow(mContext, fan, me.getId());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = profileTab(main);
        View fans = tab.findViewById(R.id.lt_fans);
        waitFor(() -> "1".equals(text(fans, R.id.tv_count)));
        assertEquals(me.getNickname(), text(tab, R.id.tv_name));

        // Tapping the portrait opens a menu dialog. Item 1 starts ImageGalleryActivity, and item 2
        // (used below) opens a viewer with "pic_infos".
        tab.findViewById(R.id.pv_portrait).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ViewGroup) menu.findViewById(R.id.lt_menu_items)).getChildAt(1).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), pick.getComponent().getClassName());
        // A 40 by 40 PNG is written to the cache directory. Its bytes are compared later with the
        // uploaded copy, so the upload must keep the file byte for byte.
        File picture = new File(mContext.getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaInfo media = new MediaInfo();
        media.setPath(picture.getPath());
        ArrayList<MediaInfo> picked = new ArrayList<MediaInfo>();
        picked.add(media);
        // Stands in for the gallery's reply: RESULT_OK with a "media_infos" list holding one
        // MediaInfo for the file.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("media_infos", picked));
        ProfileHeaderView header = header(tab.findViewById(R.id.pv_portrait));
        // The header's avatar turns non-empty only once the upload has finished and the header has
        // been given the new user info.
        waitFor(() -> !header.getUserInfo().getAvatar().isEmpty());

        // The URL the server now stores must equal the one the header shows.
        String avatar = NetRequest.getUserInfo(mContext, me.getId(), me.getId()).getUserinfo().getAvatar();
        assertEquals(avatar, header.getUserInfo().getAvatar());
        tab.findViewById(R.id.pv_portrait).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lt_menu_items)).getChildAt(2).performClick();
        // The viewer started from menu item 2 receives the avatar URL as its first picture.
        ArrayList<PicInfo> viewed = shadowOf(main).getNextStartedActivity().getParcelableArrayListExtra("pic_infos");
        assertEquals(avatar, viewed.get(0).getPic());
        // Downloading the stored URL must return exactly the bytes of the PNG written above.
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void myDetailsShowWhatTheEditScreenSaves() throws Exception {
        // The edit screen's saved values must show on the detail page at once and also reach the
        // server.
        UserInfo me = login("Ed" + System.nanoTime() % 100000, 0, "日本");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        profileTab(main).findViewById(R.id.item_profile).performClick();
        // The detail page is built from the intent that tapping item_profile started.
        ProfileDetailActivity page = Robolectric.buildActivity(ProfileDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // the profile that the tab asked for is in before the edit, which a later answer would undo
        finishTasks();
        // lt_right opens a menu whose item 0 starts ProfileEditActivity.
        page.findViewById(R.id.lt_right).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lt_menu_items)).getChildAt(0).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
        String name = me.getNickname() + "x";
        ((EditText) edit.findViewById(R.id.et_edit_name)).setText(name);
        edit.findViewById(R.id.tv_edit_gender).performClick();
        // Choosing the first gender entry is what makes "Male" and Gender.MALE appear in the
        // checks below.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ((EditText) edit.findViewById(R.id.et_edit_nation)).setText("Peru");
        ((EditText) edit.findViewById(R.id.et_edit_occupation)).setText("Baker");
        ((EditText) edit.findViewById(R.id.et_edit_intro)).setText("Likes trains");
        ((EditText) edit.findViewById(R.id.et_edit_trip)).setText("Osaka in May");
        // Saving finishes the edit screen at once, before the server has answered; the looper idle
        // lets the detail page redraw with the new values.
        edit.findViewById(R.id.lt_right).performClick();
        assertTrue(edit.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Every entered value, nation and occupation included, must appear somewhere in the detail
        // page's views.
        for (String shown : new String[] {name, "Male", "Peru", "Baker", "Likes trains", "Osaka in May"}) {
            assertTrue(shown, shows(page.getWindow().getDecorView(), shown));
        }

        // The name is awaited first because the server update is asynchronous; the saved gender,
        // description and trip are then read in one request.
        waitFor(() -> name.equals(NetRequest.getUserInfo(mContext, me.getId(), me.getId()).getUserinfo().getNickname()));
        UserInfo saved = NetRequest.getUserInfo(mContext, me.getId(), me.getId()).getUserinfo();
        assertEquals(Gender.MALE, saved.getGender());
        assertEquals("Likes trains", saved.getDescription());
        assertEquals("Osaka in May", saved.getTrip());
    }

    @Test
    public void settingsLeadToFeedbackAndTheQrCodeAndLogOut() throws Exception {
        UserInfo me = login("Set" + System.nanoTime() % 100000, 0, "日本");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = profileTab(main);
        tab.findViewById(R.id.iv_setting).performClick();
        // The settings screen is built from the intent that the tab's iv_setting started.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        settings.findViewById(R.id.lt_qrcode).performClick();
        Intent qrcode = shadowOf(settings).getNextStartedActivity();
        assertEquals(QrcodeActivity.class.getName(), qrcode.getComponent().getClassName());
        // The QR code screen is only set up, to check that it starts from that intent.
        Robolectric.buildActivity(QrcodeActivity.class, qrcode).setup();
        settings.findViewById(R.id.lt_feedback).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The feedback form is the first child of the container: child 0 shows the sent text,
        // child 1 is the input and child 2 sends. After a send the shown text is the message
        // followed by a newline.
        ViewGroup form = (ViewGroup) feedback.findViewById(R.id.container);
        form = (ViewGroup) form.getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("Great maps");
        form.getChildAt(2).performClick();
        assertEquals("Great maps\n", ((TextView) form.getChildAt(0)).getText().toString());

        // Menu item 0 confirms logout. After the looper runs, settings is finishing, LoginUser no
        // longer reports a login, EMClient has no current user, and the tab, still attached, shows
        // the login prompt again.
        settings.findViewById(R.id.lt_logout).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lt_menu_items)).getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertFalse(LoginUser.isLogin(mContext));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals(mContext.getString(R.string.login_now_str), text(tab, R.id.tv_intro));
    }

    /**
     * Walks up the parents of child until it reaches a ProfileHeaderView; child must lie inside
     * one.
     */
    private static ProfileHeaderView header(View child) {
        View v = child;
        while (!(v instanceof ProfileHeaderView)) {
            v = (View) v.getParent();
        }
        return (ProfileHeaderView) v;
    }
}
