/*
 * Asks a question through the main screen and checks that the question tab lists it. Also checks
 * that the tab falls back to its cached first page when the server cannot be reached. The first
 * test reaches SendActivity both from the tab's own button and from the publish menu, sends, then
 * follows the result screen. The second points the app at a bad path through the renvirio.server
 * system property and restores it in a finally block, so later tests reach the server again.
 */
package com.renvirio.android.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.renvirio.android.MainActivity;
import com.renvirio.android.R;
import com.renvirio.android.SendActivity;
import com.renvirio.android.SendQuestionResultActivity;
import com.renvirio.android.fragment.MainFragment;
import com.renvirio.android.model.Question;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AskQuestionTest extends QuestionTest {

    @Test
    public void askFromThePublishMenuShowsTheQuestionInTheTab() throws Exception {
        login("Asker", 0, "日本");
        // Another user in 日本, so the notify count asserted below can be above zero.
        sServer.addUser("Local", 1, "日本");
        inCountry(1, "日本");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView questions = list(main.findViewById(R.id.pd_list));
        // MainFragment is found by type among the main screen's fragments, and get() fails the
        // test if it is absent.
        MainFragment tab = (MainFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainFragment).findFirst().get();
        tab.getView().findViewById(R.id.lt_right).performClick();
        // The tab's right button also opens SendActivity. Here the intent is only checked, not
        // opened.
        assertEquals(SendActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.tv_main_publish).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lt_menu_items)).getChildAt(0).performClick();
        SendActivity send = open(next());
        String title = unique("Where to eat ramen");
        ((EditText) send.findViewById(R.id.et_title)).setText(title);
        ((EditText) send.findViewById(R.id.et_detail)).setText("Near Shinjuku");
        send.findViewById(R.id.lt_right).performClick();
        waitFor(send::isFinishing);
        // After the send, a dialog asks to share, with the share_content message.
        assertEquals(main.getString(R.string.share_content),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        Intent result = next();
        assertEquals(SendQuestionResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen is told how many users were notified.
        assertTrue(result.getIntExtra(SendQuestionResultActivity.EXTRA_NOTIFY_NUM, 0) > 0);
        // The new question is expected at position 1, where the tab puts the newest question. A
        // count above 2 means the list has loaded beyond that.
        waitFor(() -> questions.getCount() > 2
                && title.equals(((Question) questions.getItemAtPosition(1)).getTitle()));
    }

    @Test
    public void theTabShowsTheCachedFirstPageWhenTheServerFails() throws Exception {
        Question question = ask(unique("Cash or card in Osaka"), false);
        login("Reader", 0, "日本");
        inCountry(1, "日本");
        ListView online = list(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.pd_list));
        // Opening the tab while the server works lets it show, and keep, the first page.
        waitFor(() -> shows(online, question));

        // Every request now goes to a path under the server that does not serve the app's calls,
        // so loads fail.
        System.setProperty("renvirio.server", sServer.getUrl() + "/gone");
        try {
            ListView offline = list(Robolectric.buildActivity(MainActivity.class).setup().get()
                    .findViewById(R.id.pd_list));
            // The second screen must both toast the network error and still show the question,
            // which can only come from the stored first page.
            waitFor(() -> ShadowToast.showedToast(app().getString(R.string.util_net_error))
                    && shows(offline, question));
        } finally {
            // Runs even when the wait fails, so other tests are not left pointing at the bad path.
            System.setProperty("renvirio.server", sServer.getUrl());
        }
    }
}
