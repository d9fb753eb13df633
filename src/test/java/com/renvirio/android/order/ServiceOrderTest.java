/*
 * Walks a paid service order from both sides: a buyer buys a master's service from the balance,
 * the master takes and closes the order, and the buyer rates it. Users, services and payments are
 * put on the test server directly, and then the screens are driven by clicks. Each following
 * screen is built from the intent the previous one started, through next(...). Prices are in
 * hundredths, so 1500 shows as "15.00" on the buy entry and leaves 500 from a 2000 top-up. The
 * order id travels between screens as the chat intent's "type" extra.
 */
package com.renvirio.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.renvirio.android.MainActivity;
import com.renvirio.android.OrderChatActivity;
import com.renvirio.android.ProfileGoodsActivity;
import com.renvirio.android.ProfileRechargesActivity;
import com.renvirio.android.R;
import com.renvirio.android.ReceivedServiceRechargeDetailActivity;
import com.renvirio.android.RushOrderActivity;
import com.renvirio.android.ServiceOrdersActivity;
import com.renvirio.android.ServiceRechargeListActivity;
import com.renvirio.android.UserInfoActivity;
import com.renvirio.android.db.RenvirioSQLiteOpenHelper;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServiceOrderTest extends OrderTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Runs the activity through setup() with the intent exactly as given, with no parcel copy.
     */
    private static Activity start(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void serviceIsBoughtFromTheBalanceTheServerChecks() throws Exception {
        String n = String.valueOf(System.nanoTime());
        UserInfo master = login("master" + n, 1, "日本");
        String title = "Nara walk " + n;
        sServer.addService(master.getId(), "日本", 3, title, "A guided walk", 1500);
        // The buyer logs in after the master, and the later wait on LoginUser's money expects the
        // buyer's 500.
        UserInfo buyer = login("buyer" + n, 0, "日本");
        Country japan = new Country();
        japan.setCountryNameCn("日本");
        // Sets the current country to the one the service was published in, so the list opened
        // from the publish menu includes it.
        LoginUser.setCountry(mApp, japan);

        // From the publish menu: the services on sale in Japan; the balance is short.
        Activity main = start(MainActivity.class, new Intent(mApp, MainActivity.class));
        main.findViewById(R.id.tv_main_publish).performClick();
        tapMenu(main.getString(R.string.publish_service));
        Activity list = start(ServiceRechargeListActivity.class, next(main, ServiceRechargeListActivity.class));
        tapRow(list, title);
        // The reset before the buy tap makes the wait below end on the refusal's toast and not on
        // an older one.
        ShadowToast.reset();
        tapMenu(list.getString(R.string.recharge_buy, "15.00"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Not enough balance, please recharge", ShadowToast.getTextOfLatestToast());

        // From the master's page, with the balance topped up: bought, and then in my orders.
        sServer.addPayment(buyer.getId(), 2000);
        // payRecharge books the payment the server now holds, so the buyer has 2000, enough for
        // the 1500 price.
        NetRequest.payRecharge(mApp, buyer.getId(), 2000);
        Activity profile = start(UserInfoActivity.class, new Intent(mApp, UserInfoActivity.class)
                .putExtra("user", master));
        profile.findViewById(R.id.tv_goods).performClick();
        Activity goods = start(ProfileGoodsActivity.class, next(profile, ProfileGoodsActivity.class));
        tapRow(goods, title);
        tapMenu(goods.getString(R.string.recharge_buy, "15.00"));
        // Waits for the local balance to fall to 2000 − 1500 = 500, then checks that the server
        // agrees.
        waitFor(() -> LoginUser.getUser(mApp).getMoney() == 500);
        assertEquals(500, NetRequest.getUserInfo(mApp, buyer.getId(), buyer.getId()).getUserinfo().getMoney());

        // Buying opens the buyer's own order list, keyed by the buyer's id.
        Intent orders = next(goods, ProfileRechargesActivity.class);
        assertEquals(buyer.getId(), orders.getStringExtra("user_id"));
        Activity mine = start(ProfileRechargesActivity.class, orders);
        tapRow(mine, title);
        Intent chat = next(mine, OrderChatActivity.class);
        assertEquals(master.getNickname(), chat.getStringExtra("other_userinfo_nickname"));
        // The default here is true, so the assert passes only if the intent explicitly marks the
        // buyer as not the receiver.
        assertFalse(chat.getBooleanExtra(OrderChatActivity.EXTRA_ORDER_RECEIVER, true));
        assertTrue(chat.getStringExtra("type").length() > 0);
    }

    /**
     * Reads the uids recorded in order_table for one order, joined with commas by group_concat. An
     * aggregate without GROUP BY always yields one row, and its value is null when nothing
     * matches.
     */
    private String recorded(String orderId) {
        try (Cursor c = RenvirioSQLiteOpenHelper.getInstance(mApp).getReadableDatabase()
                .rawQuery("SELECT group_concat(uid) FROM order_table WHERE type = ?", new String[] {orderId})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void masterTakesAndClosesAnOrderThatTheBuyerRates() throws Exception {
        String n = String.valueOf(System.nanoTime());
        UserInfo master = login("seller" + n, 1, "泰国");
        String title = "Bangkok car " + n;
        String serviceId = sServer.addService(master.getId(), "泰国", 2, title, "A day with a driver", 800);
        UserInfo buyer = login("client" + n, 0, "泰国");
        sServer.addPayment(buyer.getId(), 800);
        NetRequest.payRecharge(mApp, buyer.getId(), 800);
        // The purchase is made through NetRequest, so the screens below start from the master's
        // side with an order already placed.
        assertTrue(NetRequest.buyRecharge(mApp, buyer.getId(), serviceId).isSuccessful());

        // The master: own page, received orders, the order, taking it, the chat as receiver.
        signIn(master);
        Activity profile = start(UserInfoActivity.class, new Intent(mApp, UserInfoActivity.class)
                .putExtra("user", master));
        profile.findViewById(R.id.tv_order).performClick();
        Activity orders = start(ServiceOrdersActivity.class, next(profile, ServiceOrdersActivity.class));
        tapRow(orders, title);
        Activity detail = start(ReceivedServiceRechargeDetailActivity.class,
                next(orders, ReceivedServiceRechargeDetailActivity.class));
        // The page fills in after setup returns, so the test waits for the take button before
        // reading the buyer's name and tapping it.
        waitFor(() -> detail.findViewById(R.id.tv_take).getVisibility() == View.VISIBLE);
        assertEquals(buyer.getNickname(), ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        detail.findViewById(R.id.tv_take).performClick();
        Intent rushIntent = next(detail, RushOrderActivity.class);
        Activity rush = start(RushOrderActivity.class, rushIntent);
        rush.findViewById(R.id.tv_rush_order).performClick();
        // The take is answered later, so the test waits until the rush screen has started its next
        // screen.
        waitFor(() -> shadowOf(rush).peekNextStartedActivity() != null);
        Intent chatIntent = next(rush, OrderChatActivity.class);
        assertTrue(chatIntent.getBooleanExtra(OrderChatActivity.EXTRA_ORDER_RECEIVER, false));
        // This extra is the order id, used below to take the order again and to look up its
        // records.
        String orderId = chatIntent.getStringExtra("type");

        // Closing it pays the master, who is told and whose balance changes at once.
        Activity chat = start(OrderChatActivity.class, chatIntent);
        ShadowToast.reset();
        chat.findViewById(R.id.lt_left).performClick();
        // ok() confirms the close, and the toast then reports the 800 paid out as "8.00".
        ok();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(chat.getString(R.string.util_points_money, "8.00"), ShadowToast.getTextOfLatestToast());
        assertEquals(800, LoginUser.getUser(mApp).getMoney());
        assertEquals(800, NetRequest.getUserInfo(mApp, master.getId(), master.getId()).getUserinfo().getMoney());
        assertTrue(chat.isFinishing());

        // A closed order cannot be taken again.
        Activity again = start(RushOrderActivity.class, rushIntent);
        again.findViewById(R.id.tv_rush_order).performClick();
        prompt();
        assertEquals("This order is finished", ShadowToast.getTextOfLatestToast());
        // Left before the answer came, the screen shows no failure.
        Activity left = start(RushOrderActivity.class, rushIntent);
        left.findViewById(R.id.tv_rush_order).performClick();
        left.findViewById(R.id.lt_left).performClick();
        // The resets come after both taps, so only what the late answer produces is seen: a toast
        // arrives but no dialog.
        ShadowToast.reset();
        ShadowDialog.reset();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowDialog.getLatestDialog());

        // The buyer sees the greeting in the order's chat, and rates it on leaving.
        signIn(buyer);
        Activity own = start(UserInfoActivity.class, new Intent(mApp, UserInfoActivity.class)
                .putExtra("user", buyer));
        own.findViewById(R.id.item_orders).performClick();
        Activity mine = start(ProfileRechargesActivity.class, next(own, ProfileRechargesActivity.class));
        tapRow(mine, title);
        Activity buyerChat = start(OrderChatActivity.class, next(mine, OrderChatActivity.class));
        ListView messages = (ListView) buyerChat.findViewById(R.id.lv_chat);
        // The master's greeting is the first item of the buyer's chat list.
        assertEquals(chat.getString(R.string.order_receiver_hello),
                ((EMMessage) messages.getAdapter().getItem(0)).getBody().getMessage());
        buyerChat.findViewById(R.id.lt_left).performClick();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rb_order_rating)).setRating(4);
        ok();
        assertTrue(buyerChat.isFinishing());
        // Both parties are now recorded under this order's id, the master's uid first.
        assertEquals(master.getId() + "," + buyer.getId(), recorded(orderId));

        // The order is the master's to open, not the buyer's.
        Activity other = start(ReceivedServiceRechargeDetailActivity.class,
                new Intent(mApp, ReceivedServiceRechargeDetailActivity.class).putExtra("order_id", orderId));
        // Opened by the buyer, the received-order detail ends in the failure toast and keeps the
        // take button hidden.
        waitFor(() -> other.getString(R.string.service_order_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, other.findViewById(R.id.tv_take).getVisibility());
    }
}
