package com.renvirio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.renvirio.android.dialog.TDialog;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.util.ChatUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends ServerTest {

    private static final String CHAT_PASSWORD = "CHAT_PASSWORD_PLACEHOLDER";

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void startsAndEachTabShowsWhatTheServerHolds() throws Exception {
        String asker = sServer.addUser("Asker", 0, "日本");
        NetRequest.sendQuestion(mContext, asker, "日本", "Where are the cherry blossoms?", "");
        NetRequest.sendLocal(mContext, asker, "", "A walk in Kyoto", "Temples", "", "", "", "[]",
                "日本", "", "");
        UserInfo me = login("Mei", 0, "日本");
        chooseJapan();
        chatLogin(asker);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(
                "Welcome to Japan", ChatUtils.getChatId(me.getId())));
        EMClient.getInstance().logout(true);
        chatLogin(me.getId());

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitFor(() -> shows(activity.getWindow().getDecorView(), "Where are the cherry blossoms?"));
        activity.findViewById(R.id.lt_blog).performClick();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "A walk in Kyoto"));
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
        Class<?>[] screens = {SendActivity.class, GroupListActivity.class, ImageGalleryActivity.class,
                ServiceRechargeListActivity.class, GrouponListActivity.class, TWebBrowserActivity.class,
                null, null};

        for (int i = 0; i < screens.length; i++) {
            activity.findViewById(R.id.tv_main_publish).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            ((ViewGroup) menu.findViewById(R.id.lt_menu_items)).getChildAt(i).performClick();
            if (screens[i] != null) {
                assertEquals(screens[i].getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            } else {
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog instanceof TDialog && dialog.isShowing());
                dialog.dismiss();
            }
        }
    }

    private static void chatLogin(String uid) {
        EMClient.getInstance().login(ChatUtils.getChatId(uid), CHAT_PASSWORD, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void chooseJapan() {
        Country japan = new Country();
        japan.setId(1);
        japan.setCountryNameCn("日本");
        LoginUser.setCountry(mContext, japan);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown()
                && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
