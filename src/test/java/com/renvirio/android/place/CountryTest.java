/*
 * Checks that choosing a travel country from the home screen's title bar reloads the question list
 * for that country. The picker is opened from the title's left item and a row is tapped there. The
 * home screen is then expected to show the new name and that country's question. The second test
 * switches back and forth five times and settles the main looper and the background tasks fully
 * after each pick. A late load from an earlier pick would then show up as a duplicate, empty or
 * loading row.
 */
package com.renvirio.android.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.renvirio.android.CountryRecommandActivity;
import com.renvirio.android.MainActivity;
import com.renvirio.android.R;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.view.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

public class CountryTest extends PlaceTestBase {

    @Test
    public void choosingTheTravelCountryReloadsTheQuestionsForIt() throws Exception {
        UserInfo user = login("country-chooser", 0, "日本");
        LoginUser.setCountry(RuntimeEnvironment.getApplication(), country("日本"));
        // The question is asked for the country picked later, not the current one, so it can
        // appear only after the reload.
        NetRequest.sendQuestion(RuntimeEnvironment.getApplication(), user.getId(), "法国",
                "Is the Louvre open on Tuesdays?", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TitleBar title = (TitleBar) main.findViewById(R.id.titlebar);
        assertEquals("日本", title.getLeftText());

        title.findViewById(R.id.lt_left).performClick();
        CountryRecommandActivity picker = next(main);
        clickRow(list(picker, R.id.pd_list), "法国");

        assertTrue(picker.isFinishing());
        assertEquals("法国", LoginUser.getCountry(main).getCountryNameCn());
        waitFor(() -> "法国".equals(title.getLeftText()));
        rowView(list(main, R.id.pd_list), "Is the Louvre open on Tuesdays?");
    }

    @Test
    public void eachPickInARowEndsWithThatCountrysQuestionsShownOnce() throws Exception {
        UserInfo user = login("country-switcher", 0, "日本");
        LoginUser.setCountry(RuntimeEnvironment.getApplication(), country("日本"));
        // One question each: a page shorter than the screen brings its footer into sight.
        for (String country : new String[] { "日本", "泰国" }) {
            NetRequest.sendQuestion(RuntimeEnvironment.getApplication(), user.getId(), country,
                    "Switcher question about " + country, "");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TitleBar title = (TitleBar) main.findViewById(R.id.titlebar);
        ListView list = list(main, R.id.pd_list);

        for (String pick : new String[] { "泰国", "日本", "泰国", "日本", "泰国" }) {
            title.findViewById(R.id.lt_left).performClick();
            CountryRecommandActivity picker = next(main);
            clickRow(list(picker, R.id.pd_list), pick);
            settle();
            assertEquals(pick, title.getLeftText());
            // The pick is the assertion message, so a failure names which of the five switches
            // went wrong.
            assertEquals(pick, 1, rows(list, "Switcher question about " + pick));
            assertEquals(pick, 0, rows(list, main.getString(R.string.view_empty_questions)));
            assertEquals(pick, 0, rows(list, main.getString(R.string.view_list_loading)));
        }
    }

    /**
     * Runs the main looper as a phone does, a message at a time while the background tasks go on,
     * a frame every 16 ms, until the loads, the list's layout and the loads that it asks for have all
     * ended.
     */
    private static void settle() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Stops only after 20 checks in a row find the AsyncTask pool with nothing running or
        // queued. Any busy check restarts the count, so a load that the list's layout starts must
        // also end.
        for (int quiet = 0; quiet < 20; ) {
            if (looper.isIdle()) {
                looper.idleFor(Duration.ofMillis(16));
            } else {
                looper.runOneTask();
            }
            // The short sleep gives background threads time to finish and post to the main looper
            // between steps, which makes at least 100 ms per settle.
            Thread.sleep(5);
            quiet = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    /**
     * Counts the positions whose freshly built view shows the text. With header or footer views,
     * the ListView's count and adapter include those rows, which is how a loading footer can be
     * counted.
     */
    private static int rows(ListView list, String text) {
        int n = 0;
        for (int i = 0; i < list.getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                n++;
            }
        }
        return n;
    }
}
