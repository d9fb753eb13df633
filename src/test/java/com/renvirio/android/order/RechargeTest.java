/*
 * Checks that the balance grows only when the test server holds the coupon or payment, and that
 * each one counts only once. Each test logs in a fresh user, whose nanoTime suffix keeps names
 * apart between runs, and drives the recharge screens with clicks. It then compares the screen,
 * LoginUser and a fresh NetRequest.getUserInfo read against the server. Amounts are kept in
 * hundredths and shown with two decimals, so 1250 reads as "12.50".
 */
package com.renvirio.android.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvirio.android.PointsRechargeActivity;
import com.renvirio.android.R;
import com.renvirio.android.RechargeActivity;
import com.renvirio.android.UserInfoActivity;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends OrderTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Enters the code, taps add and returns the first child of the dialog's content as the
     * redemption's answer. ShadowDialog is reset first so that prompt() cannot pick up a dialog
     * from an earlier redemption, and ok() closes this one so the next call starts with none open.
     */
    private TextView redeem(Activity activity, String code) throws Exception {
        ((EditText) activity.findViewById(R.id.et_coupon)).setText(code);
        ShadowDialog.reset();
        activity.findViewById(R.id.tv_coupon_add).performClick();
        TextView text = (TextView) ((ViewGroup) prompt().findViewById(R.id.lt_dialog_content)).getChildAt(0);
        ok();
        return text;
    }

    @Test
    public void couponIsRefusedUnlessTheServerHoldsItAndCountsOnce() throws Exception {
        String uid = login("coupon" + System.nanoTime(), 0, "日本").getId();
        Activity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TextView balance = (TextView) activity.findViewById(R.id.tv_points_overage);
        assertEquals("0.00", balance.getText().toString());

        // The field is still empty here, so the refusal comes as a toast and not through redeem().
        activity.findViewById(R.id.tv_coupon_add).performClick();
        assertEquals(activity.getString(R.string.coupon_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        String code = "GIFT" + System.nanoTime();
        assertEquals(activity.getString(R.string.coupon_add_failed), redeem(activity, code).getText().toString());

        // Only now does the server hold the code, so the same string that failed above succeeds
        // and adds 1250 as "12.50".
        sServer.addCoupon(code, 1250);
        assertEquals(activity.getString(R.string.coupon_add_success, "12.50"), redeem(activity, code).getText().toString());
        assertEquals("12.50", balance.getText().toString());
        assertEquals(1250, LoginUser.getUser(mApp).getMoney());
        // The last broadcast sent is the one this redemption made, and it carries the buyer's user
        // id.
        Intent sent = shadowOf(mApp).getBroadcastIntents().get(shadowOf(mApp).getBroadcastIntents().size() - 1);
        assertEquals("gold_money_changed", sent.getAction());
        assertEquals(uid, sent.getStringExtra("user_id"));

        // A second use of the same code fails and the server balance stays at 1250, so the coupon
        // counted once.
        assertEquals(activity.getString(R.string.coupon_add_failed), redeem(activity, code).getText().toString());
        assertEquals(1250, NetRequest.getUserInfo(mApp, uid, uid).getUserinfo().getMoney());
    }

    /**
     * The reset makes the wait below end only on the toast this tap produces, because the
     * payment's answer arrives later, off the click.
     */
    private String pay(Activity activity) throws Exception {
        ShadowToast.reset();
        activity.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void topUpFromTheProfileBooksOnlyAPaymentTheServerHolds() throws Exception {
        UserInfo me = login("payer" + System.nanoTime(), 0, "日本");
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(mApp, UserInfoActivity.class).putExtra("user", me)).setup().get();
        profile.findViewById(R.id.item_money).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(PointsRechargeActivity.class.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(PointsRechargeActivity.class, next).setup().get();

        ((EditText) activity.findViewById(R.id.et_amount)).setText("20");
        assertEquals("The payment was not made", pay(activity));

        // With a payment of 2000 held on the server for this user, the entered 20 is booked as
        // "20.00". Paying again fails, and the server balance stays at 2000.
        sServer.addPayment(me.getId(), 2000);
        assertEquals(activity.getString(R.string.reward_money, "20.00"), pay(activity));
        assertEquals("20.00", ((TextView) activity.findViewById(R.id.tv_points_overage)).getText().toString());
        assertEquals("The payment was not made", pay(activity));
        assertEquals(2000, NetRequest.getUserInfo(mApp, me.getId(), me.getId()).getUserinfo().getMoney());
    }
}
