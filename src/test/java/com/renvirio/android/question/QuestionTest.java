/*
 * Gives the question and search tests shared helpers that drive the app under Robolectric: setting
 * the user's country, asking questions through the app's own requests, opening the activities the
 * app starts, and finding or tapping views in lists and dialogs. Robolectric records started
 * activities instead of launching them, so a test does the triggering action, takes the intent
 * with next(), then builds its activity with open(). All of them share the static sServer and the
 * login inherited from ServerTest.
 */
package com.renvirio.android.question;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirio.android.MainActivity;
import com.renvirio.android.R;
import com.renvirio.android.ServerTest;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.Question;
import com.renvirio.android.net.NetRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the question and search tests share: asking through the app's requests, and tapping. */
abstract class QuestionTest extends ServerTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Hands LoginUser.setCountry a Country with only the id and Chinese name filled; every other
     * field keeps Country's defaults.
     */
    static void inCountry(int id, String name) {
        Country c = new Country();
        c.setId(id);
        c.setCountryNameCn(name);
        LoginUser.setCountry(app(), c);
    }

    /** A question of a new user of 日本, paid for (100) when paid is set. */
    static Question ask(String title, boolean paid) throws Exception {
        return ask(sServer.addUser("Asker", 0, "日本"), title, paid);
    }

    static Question ask(String uid, String title, boolean paid) throws Exception {
        // Nothing passed to sendQuestion marks a question as paid. The only difference is this
        // recharge of 100, first recorded on sServer and then sent through NetRequest.
        // ReceivedListTest expects a question asked this way to appear in the paid list.
        if (paid) {
            sServer.addPayment(uid, 100);
            NetRequest.payRecharge(app(), uid, 100);
        }
        // The country is always 日本. Tests match the returned question against list items with
        // equals.
        return NetRequest.sendQuestion(app(), uid, "日本", title, "").getQuestion();
    }

    static String unique(String text) {
        // The nanoTime suffix keeps titles distinct between tests that share the static server,
        // e.g. "Tipping in Japan 123456789".
        return text + " " + System.nanoTime();
    }

    /** What the main screen opens for a tapped notice of a type. */
    static Intent notice(int type) {
        // setup() runs MainActivity through create, start and resume, and it must start the screen
        // for the notice type during that. If it starts nothing, next() gives null.
        Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("notice_type", type)).setup();
        return next();
    }

    static Intent next() {
        // Takes one started intent off the application's queue, or null when none is left. A taken
        // intent is never returned again.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component, so the caller chooses T by assignment. A
        // wrong T fails with ClassCastException there, and an intent without a component throws
        // NullPointerException.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The ListView inside a TListView. */
    static ListView list(View tListView) {
        ViewGroup group = (ViewGroup) tListView;
        // Only direct children are searched, and the first ListView wins. A view that is not a
        // ViewGroup fails the cast.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    /** The footer that a TListView keeps below its rows (with the empty view and "more"). */
    static View footer(ListView list) {
        // Treats the last adapter position, count - 1, as the footer. This is why tests read a
        // count above 1 as at least one real row.
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    static boolean shows(ListView list, Object item) {
        for (int i = 0; i < list.getCount(); i++) {
            // Calls equals on item, so item must not be null.
            if (item.equals(list.getItemAtPosition(i))) {
                return true;
            }
        }
        return false;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the entry of the menu dialog showing last. */
    static void tapMenu(int textId) {
        // Reads whatever dialog was shown last, so the menu must have just been opened. Entries
        // are matched by their label text against the string resource, and only the first match is
        // clicked.
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lt_menu_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (app().getString(textId).equals(text(items.getChildAt(i), R.id.tv_menu_text))) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        fail("no menu entry " + app().getString(textId));
    }

    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Does not check what kind of dialog this is. A dialog without tv_dialog_ok gives
        // NullPointerException.
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
    }
}
