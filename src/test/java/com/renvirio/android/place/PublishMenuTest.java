/*
 * Checks the entries of the main screen's publish menu: a group-buy offer, reservations, and two
 * calls that need a logged-in user. Group buy and reservations end in the in-app browser. The
 * shadow WebView only records the URL it was asked to load, so page() fetches that URL again and
 * the tests assert on the served HTML.
 */
package com.renvirio.android.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.renvirio.android.GrouponListActivity;
import com.renvirio.android.LoginActivity;
import com.renvirio.android.MainActivity;
import com.renvirio.android.R;
import com.renvirio.android.TWebBrowserActivity;
import com.renvirio.android.model.LoginUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PublishMenuTest extends PlaceTestBase {

    /** The page that the browser screen loads, as the server serves it. */
    private static String page(TWebBrowserActivity web) throws Exception {
        // Only the last loaded URL is known. The page is read over a plain URL connection and
        // decoded as UTF-8.
        String url = shadowOf((WebView) web.findViewById(R.id.wvPage)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aGroupBuyOpensItsOfferPage() throws Exception {
        login("deal-hunter", 0, "日本");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        publish(main, R.string.titlebar_rush_groupon);
        GrouponListActivity deals = next(main);
        clickRow(list(deals, R.id.pd_list), "Chao Phraya dinner cruise for two");
        TWebBrowserActivity web = next(deals);
        assertEquals(web.getString(R.string.titlebar_rush_groupon),
                ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The offer page's text must come from the row that was clicked.
        assertTrue(page(web).contains("boarding at Asiatique pier"));
    }

    @Test
    public void reservationsOpenTheServicesOfTheTravelCountry() throws Exception {
        // A seller with one service in 泰国 and one in 日本. The reservation page must list only the
        // first.
        String seller = sServer.addUser("bangkok-driver", 1, "泰国");
        sServer.addService(seller, "泰国", 2, "Airport pickup in Bangkok", "", 3000);
        sServer.addService(seller, "日本", 2, "Airport pickup in Narita", "", 9000);
        login("reserver", 0, "泰国");
        // The travel country stored here, not the seller's other service, decides which services
        // appear.
        LoginUser.setCountry(RuntimeEnvironment.getApplication(), country("泰国"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        publish(main, R.string.rush_reserve);
        TWebBrowserActivity web = next(main);
        String page = page(web);
        // The service added with 3000 is expected to show its price as 30.00. The whole page is
        // the failure message.
        assertTrue(page, page.contains("Airport pickup in Bangkok &middot; 30.00"));
        assertTrue(!page.contains("Narita"));
    }

    @Test
    public void thePaidCallsAskALoggedOutUserToLogIn() throws Exception {
        // No login here, so both calls are refused.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each call must both toast and start the login screen. getNextStartedActivity removes the
        // intent it returns, so the second pass sees its own intent.
        for (int call : new int[] {R.string.publish_translate, R.string.publish_assistant}) {
            publish(main, call);
            assertEquals(main.getString(R.string.message_no_login), ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
