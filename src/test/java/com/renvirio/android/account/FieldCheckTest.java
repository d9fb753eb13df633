/*
 * Types values into the sign-in, sign-up and profile-edit screens and checks which ones are
 * refused by toast and which ones reach the server. Refusals are compared with the app's own
 * strings, which refused builds with the same format arguments. Inputs are built from digits of
 * the clock, so repeated runs against the same server do not reuse phone numbers, emails or names.
 */
package com.renvirio.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.renvirio.android.LoginActivity;
import com.renvirio.android.ProfileEditActivity;
import com.renvirio.android.R;
import com.renvirio.android.RegisterActivity;
import com.renvirio.android.ServerTest;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.util.MD5;
import com.renvirio.android.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The field checks of Utils, as the sign-in, sign-up and profile screens apply them. */
public class FieldCheckTest extends ServerTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private <T extends Activity> T start(Class<T> cls) {
        // Starts the screen from an explicit intent and runs it through setup, so its views exist.
        return Robolectric.buildActivity(cls, new Intent(mContext, cls)).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String refused(int id, Object... args) {
        // Formats the string resource with args, for example a length limit of 20.
        return mContext.getString(id, args);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String digits(int n) {
        // Adds 10^14 to a 14-digit remainder to get a 15-character string, then keeps its last n
        // characters; n must be 0 to 15. Example: n of 4 gives substring(11), the last four
        // digits.
        return Long.toString(System.nanoTime() % 100000000000000L + 100000000000000L).substring(15 - n);
    }

    @Test
    public void phoneNumbersAndCodesAreCheckedBeforeTheServerIsAsked() throws Exception {
        LoginActivity activity = start(LoginActivity.class);
        // area, phone, whether a code is sent: China wants 11 digits from 1, elsewhere 5 to 15.
        Object[][] cases = {{"86", "1" + digits(9), false}, {"86", "2" + digits(10), false},
                {"86", "13" + digits(9), true}, {"81", digits(4), false}, {"81", "9" + digits(8) + digits(8), false},
                {"", "9" + digits(6), false}, {"81", "9" + digits(4), true}};
        // Traced: under area 86, "1" plus 9 digits is only 10 long and "2" plus 10 starts with 2,
        // so both are refused, while "13" plus 9 is 11 digits from 1. Under area 81, 4 digits and
        // 17 digits are refused, but "9" plus 4 makes five and passes. An empty area is refused.
        for (Object[] c : cases) {
            // Cleared so the toast read below belongs to this case only.
            ShadowToast.reset();
            type(activity, R.id.et_phone_code, (String) c[0]);
            type(activity, R.id.et_phone, (String) c[1]);
            activity.findViewById(R.id.tv_verify_code).performClick();
            if ((Boolean) c[2]) {
                // An accepted number shows only as a code on the server, so the server is polled.
                waitFor(() -> sServer.getSmsCode((String) c[0], (String) c[1]) != null);
            } else {
                assertEquals(refused(R.string.util_phone_invalid), toast());
                // A refused number must never have reached the server.
                assertNull(sServer.getSmsCode((String) c[0], (String) c[1]));
            }
        }
        // Called directly with an empty phone; the check itself shows the toast asserted next.
        assertFalse(Utils.checkPhoneValid("86", "", false));
        assertEquals(refused(R.string.util_phone_empty), toast());

        // The last phone that got a code: a code of 4 to 6 digits, and the right one, signs in.
        for (String code : new String[] {"123", "1234567", "12a4"}) {
            // Each one is refused at once without waiting: 3 and 7 digits fall outside the range,
            // and 12a4 has a letter.
            type(activity, R.id.et_verify_code, code);
            activity.findViewById(R.id.tv_login).performClick();
            assertEquals(refused(R.string.util_verify_code_invalid), toast());
        }
        // cases[6] is the last accepted phone, under area 81.
        String code = sServer.getSmsCode("81", (String) cases[6][1]);
        // A code sure to differ from the server's: 000000, or 111111 when 000000 is the real code.
        type(activity, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.tv_login).performClick();
        waitFor(() -> "Wrong verification code".equals(toast()));
        // After the server refuses, the user stays logged out and the login button is clickable
        // again.
        assertFalse(LoginUser.isLogin(mContext));
        assertTrue(activity.findViewById(R.id.tv_login).isClickable());
    }

    @Test
    public void signUpChecksNameEmailAndPasswords() throws Exception {
        // Registered directly beforehand, so the last case runs into an existing account.
        String taken = "t" + digits(8) + "@mail.test";
        assertTrue(NetRequest.registerEmail(mContext, taken, MD5.hexdigest("secret1"), "Taken").isSuccessful());
        RegisterActivity activity = start(RegisterActivity.class);
        // name, email, password, repeated, the message
        String[][] cases = {{" ", "a@mail.test", "secret1", "secret1", refused(R.string.util_name_empty)},
                {"N" + digits(10) + digits(10), "a@mail.test", "secret1", "secret1", refused(R.string.util_name_too_long, 20)},
                {"Ann", "a@mail", "secret1", "secret1", refused(R.string.util_email_invalid)},
                {"Ann", "a@mail.test", "short", "short", refused(R.string.util_password_invalid)},
                {"Ann", "a@mail.test", "s" + digits(8) + digits(8), "", refused(R.string.util_password_invalid)},
                {"Ann", "a@mail.test", "secret1", "secret2", refused(R.string.password_verify_invalid)},
                {"N" + digits(10) + digits(9), taken, "secret1", "secret1", "This email is registered already"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            type(activity, R.id.et_name, c[0]);
            type(activity, R.id.et_email, c[1]);
            type(activity, R.id.et_password_input, c[2]);
            type(activity, R.id.et_password_verify, c[3]);
            activity.findViewById(R.id.lt_right).performClick();
            // Waits instead of asserting at once, because the last case's message comes back from
            // the server.
            waitFor(() -> c[4].equals(toast()));
        }
        // No case was accepted, so the screen stays open and nobody is logged in.
        assertFalse(activity.isFinishing());
        assertFalse(LoginUser.isLogin(mContext));
    }

    @Test
    public void profileEditKeepsIntroAndTripWithinSeventy() throws Exception {
        login("Len" + digits(5), 0, "日本");
        // Five 14-digit blocks give exactly 70 characters, the limit; seventy plus "x" is 71.
        String seventy = digits(14) + digits(14) + digits(14) + digits(14) + digits(14);
        ProfileEditActivity activity = start(ProfileEditActivity.class);
        // Fields are fixed one at a time, so each click meets a single fault: the intro, then the
        // trip, then the empty name.
        type(activity, R.id.et_edit_intro, seventy + "x");
        activity.findViewById(R.id.lt_right).performClick();
        assertEquals(refused(R.string.util_intro_too_long, 70), toast());
        type(activity, R.id.et_edit_intro, seventy);
        type(activity, R.id.et_edit_trip, seventy + "x");
        activity.findViewById(R.id.lt_right).performClick();
        assertEquals(refused(R.string.util_trip_too_long, 70), toast());
        type(activity, R.id.et_edit_name, "");
        type(activity, R.id.et_edit_trip, seventy);
        activity.findViewById(R.id.lt_right).performClick();
        assertEquals(refused(R.string.util_name_empty), toast());
        assertFalse(activity.isFinishing());

        type(activity, R.id.et_edit_name, "Len");
        activity.findViewById(R.id.lt_right).performClick();
        // A valid save closes the screen at once; the server is polled afterward for the saved
        // trip.
        assertTrue(activity.isFinishing());
        waitFor(() -> seventy.equals(NetRequest.getUserInfo(mContext, LoginUser.getId(), LoginUser.getId())
                .getUserinfo().getTrip()));
    }
}
