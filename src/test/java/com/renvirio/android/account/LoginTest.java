/*
 * Walks the login flows end to end against the server: phone code, third-party accounts, email
 * sign-up and email login, including failures that must leave nobody logged in. assertLoggedIn
 * checks that a success leaves four things in place: the stored user, its nickname, the chat
 * client's user and a login_success broadcast. Screens are built from the intents the app itself
 * starts, read off the application's shadow, so each step follows the app's own navigation. mLogin
 * keeps the login screen that emailScreen opens, so assertLoginScreenCloses can deliver a new
 * intent to it later.
 */
package com.renvirio.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.renvirio.android.LoginActivity;
import com.renvirio.android.LoginByEmailActivity;
import com.renvirio.android.R;
import com.renvirio.android.RegisterActivity;
import com.renvirio.android.ServerTest;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.ModelFactory;
import com.renvirio.android.model.User;
import com.renvirio.android.model.WeiboUser;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.util.ChatUtils;
import com.renvirio.android.util.MD5;
import com.renvirio.android.util.Utils;
import com.renvirio.android.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Set by emailScreen; assertLoginScreenCloses reads it, so within a test it must come after
     * emailScreen.
     */
    private ActivityController<LoginActivity> mLogin;

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private Intent next() {
        // Takes the next intent started through the application, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private boolean loginBroadcast() {
        // Looks at every broadcast sent through the application during the test.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "login_success".equals(i.getAction()));
    }

    private void assertLoggedIn(String nickname) {
        assertTrue(LoginUser.isLogin(mContext));
        assertEquals(nickname, LoginUser.getUser(mContext).getNickname());
        // The chat client must be logged in under the chat id derived from the app user's id.
        assertEquals(ChatUtils.getChatId(LoginUser.getId()), EMClient.getInstance().getCurrentUser());
        assertTrue(loginBroadcast());
    }

    private static String unique() {
        // Takes nanoTime modulo 10^8, adds 10^8 and drops the leading 1, giving eight digits with
        // leading zeros kept. Example: a remainder of 4567 becomes 100004567, then 00004567.
        return Long.toString(System.nanoTime() % 100000000L + 100000000L).substring(1);
    }

    @Test
    public void phoneCodeSignsInAndClosesTheScreen() throws Exception {
        // Utils.login starts the login screen, and that intent is used to build it.
        Utils.login(mContext);
        LoginActivity activity = start(LoginActivity.class, next());
        // 139 plus 8 digits makes an 11-digit number that starts with 1.
        String phone = "139" + unique();
        type(activity, R.id.et_phone, phone);
        assertTrue(activity.findViewById(R.id.tv_verify_code).isClickable());
        activity.findViewById(R.id.tv_verify_code).performClick();
        waitFor(() -> sServer.getSmsCode("86", phone) != null);
        type(activity, R.id.et_verify_code, sServer.getSmsCode("86", phone));
        assertTrue(activity.findViewById(R.id.tv_login).isClickable());
        activity.findViewById(R.id.tv_login).performClick();
        waitFor(activity::isFinishing);

        // The expected default nickname uses the phone's last four digits, from index 7 of the 11.
        assertLoggedIn("User " + phone.substring(7));
    }

    @Test
    public void thirdPartySignInsWithoutTheirAppsLogNobodyIn() throws Exception {
        LoginActivity activity = start(LoginActivity.class, new Intent(mContext, LoginActivity.class));
        // Without WeChat installed, only a toast is shown.
        activity.findViewById(R.id.iv_weixin).performClick();
        assertEquals(mContext.getString(R.string.share_weixin_not_installed), ShadowToast.getTextOfLatestToast());
        // Each of these starts another activity, which is built from that intent and must finish
        // at once.
        for (int id : new int[] {R.id.iv_qq, R.id.iv_weibo}) {
            activity.findViewById(id).performClick();
            Intent intent = next();
            assertTrue(start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).isFinishing());
        }
        // A code that WeChat would hand back: its web API refuses it.
        WXEntryActivity entry = start(WXEntryActivity.class, new Intent(mContext, WXEntryActivity.class));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code" + unique();
        entry.onResp(resp);
        // The failure shows only in the Renvirio log tag, so the test polls the logs.
        waitFor(() -> ShadowLog.getLogsForTag("Renvirio").stream().anyMatch(l -> l.msg.equals("failed : invalid code")));

        // After the refused code nothing is started, nobody is logged in and no login broadcast is
        // sent.
        assertNull(next());
        assertFalse(LoginUser.isLogin(mContext));
        assertFalse(loginBroadcast());
    }

    @Test
    public void aThirdPartyUserSignsInOnTheServer() throws Exception {
        String id = unique();
        // A WeiboUser built from JSON, carrying the unique id both as its id and in its screen
        // name.
        User user = ModelFactory.getInstance().create("{\"id\":\"" + id + "\",\"screen_name\":\"Wb " + id
                + "\",\"gender\":\"f\"}", WeiboUser.class);
        // Utils.login with a user starts the login screen, which is expected to sign that user in
        // on the server and finish.
        Utils.login(mContext, user);
        LoginActivity activity = start(LoginActivity.class, next());
        waitFor(activity::isFinishing);

        assertLoggedIn("Wb " + id);
        // The server's own record has the same nickname, so the sign-in reached the server.
        assertEquals("Wb " + id, NetRequest.getUserInfo(mContext, "", LoginUser.getId()).getUserinfo().getNickname());
    }

    /** The email screen, opened from the login screen. */
    private LoginByEmailActivity emailScreen() {
        // Kept as a controller rather than just an activity, so that newIntent can be delivered to
        // it later.
        mLogin = Robolectric.buildActivity(LoginActivity.class, new Intent(mContext, LoginActivity.class)).setup();
        mLogin.get().findViewById(R.id.iv_email).performClick();
        return start(LoginByEmailActivity.class, next());
    }

    /** The login screen, brought back to the top as the manifest's singleTask does, closes. */
    private void assertLoginScreenCloses() {
        // The intent the app started last is handed to the waiting login screen, which must finish
        // on receiving it.
        mLogin.newIntent(next());
        assertTrue(mLogin.get().isFinishing());
    }

    @Test
    public void emailSignUpLogsIn() throws Exception {
        emailScreen().findViewById(R.id.tv_register).performClick();
        RegisterActivity activity = start(RegisterActivity.class, next());
        String id = unique();
        String email = "r" + id + "@mail.test";
        type(activity, R.id.et_name, "Reg " + id);
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_password_input, "secret1");
        type(activity, R.id.et_password_verify, "secret1");
        activity.findViewById(R.id.lt_right).performClick();
        waitFor(activity::isFinishing);

        assertLoggedIn("Reg " + id);
        assertLoginScreenCloses();
        // The email and password from the sign-up also work for a direct email login.
        assertTrue(NetRequest.loginEmail(mContext, email, MD5.hexdigest("secret1")).isSuccessful());
    }

    @Test
    public void aSignUpWhoseChatLoginFailsSaysSo() throws Exception {
        emailScreen().findViewById(R.id.tv_register).performClick();
        RegisterActivity activity = start(RegisterActivity.class, next());
        String id = unique();
        type(activity, R.id.et_name, "Reg " + id);
        type(activity, R.id.et_email, "c" + id + "@mail.test");
        type(activity, R.id.et_password_input, "secret1");
        type(activity, R.id.et_password_verify, "secret1");
        // the chat account of the user that the sign-up makes next is held under another password
        String next = String.valueOf(Long.parseLong(sServer.addUser("Probe " + id, 0, "日本")) + 1);
        // The chat account already exists under another password, so the chat login that follows
        // the sign-up fails.
        EMClient.getInstance().createAccount(ChatUtils.getChatId(next), "other");
        activity.findViewById(R.id.lt_right).performClick();
        waitFor(() -> activity.getString(R.string.message_login_again).equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after the failed chat login.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emailLoginRefusesAWrongPassword() throws Exception {
        String email = "l" + unique() + "@mail.test";
        // Registered straight through NetRequest, so only the login screen is tested.
        assertTrue(NetRequest.registerEmail(mContext, email, MD5.hexdigest("secret1"), "Mail " + email).isSuccessful());
        LoginByEmailActivity activity = emailScreen();
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_password, "secret2");
        activity.findViewById(R.id.tv_login).performClick();
        // The server's message text is compared literally.
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginUser.isLogin(mContext));

        // The same screen then accepts the right password, and the login screen behind it closes.
        type(activity, R.id.et_password, "secret1");
        activity.findViewById(R.id.tv_login).performClick();
        waitFor(activity::isFinishing);
        assertLoggedIn("Mail " + email);
        assertLoginScreenCloses();
    }
}
