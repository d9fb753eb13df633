/*
 * Checks the lists reached from the profile tab of the main screen (my questions, my answers,
 * favourites) and the order of the masters tab. Data is set up directly through NetRequest and the
 * test server before the screens open. The screens then load in the background, so every check on
 * a list goes through waitFor. profileTab and fragment are the shared steps for reaching the tab
 * and for finding a fragment by type.
 */
package com.renvirio.android.question;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.renvirio.android.MainActivity;
import com.renvirio.android.R;
import com.renvirio.android.fragment.MasterFragment;
import com.renvirio.android.fragment.ProfileFavQuestionsFragment;
import com.renvirio.android.model.Answer;
import com.renvirio.android.model.Question;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileListTest extends QuestionTest {

    /** The main screen on its profile tab, once the tab's entries are ready. */
    private static MainActivity profileTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lt_profile).performClick();
        // The entries get click listeners only once the tab is ready, and waiting on that avoids a
        // click that does nothing.
        waitFor(() -> main.findViewById(R.id.item_favs).hasOnClickListeners());
        return main;
    }

    private static <T> T fragment(FragmentActivity activity, Class<T> cls) {
        // The first attached fragment of that class. get() fails the test if there is none.
        return cls.cast(activity.getSupportFragmentManager().getFragments().stream()
                .filter(cls::isInstance).findFirst().get());
    }

    @Test
    public void theProfileListsMyQuestionsAndMyAnswers() throws Exception {
        UserInfo me = login("Traveller", 0, "日本");
        Question mine = ask(me.getId(), unique("Rail pass for Hokkaido"), false);
        Question other = ask(unique("Where to ski in March"), false);
        // Answers the other question directly, so it belongs under my answers but not under my
        // questions.
        NetRequest.sendAnswer(app(), me.getId(), other.getId(), "Niseko", "");
        MainActivity main = profileTab();

        main.findViewById(R.id.item_questions).performClick();
        // Each entry starts its own screen. Both are opened before the wait, so they load side by
        // side.
        ListView questions = list(open(next()).findViewById(R.id.pd_list));
        main.findViewById(R.id.item_answers).performClick();
        ListView answers = list(open(next()).findViewById(R.id.pd_list));
        // A count above 1 means at least one answer besides the last row. The first answer must
        // point to the other question.
        waitFor(() -> shows(questions, mine) && answers.getCount() > 1
                && other.equals(((Answer) answers.getItemAtPosition(0)).getQuestion()));
        assertFalse(shows(questions, other));
    }

    @Test
    public void aFavouriteIsListedAndCancelledThere() throws Exception {
        UserInfo me = login("Saver", 0, "日本");
        Question question = ask(unique("Cheapest way to Nikko"), false);
        // The favourite is stored on the server before the profile opens.
        NetRequest.favoriteQuestion(app(), me.getId(), question.getId());
        profileTab().findViewById(R.id.item_favs).performClick();
        FragmentActivity favs = open(next());
        ListView list = list(fragment(favs, ProfileFavQuestionsFragment.class).getView());
        waitFor(() -> shows(list, question));

        // Long-clicking position 0 opens the item menu. The listener is given no row view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        tapMenu(R.string.unmark);
        waitFor(() -> !shows(list, question));
        // The unmark reached the server, so page 1 of the favourites is now empty.
        assertTrue(NetRequest.getFavoriteQuestions(app(), me.getId(), me.getId(), 1).getList().isEmpty());
    }

    @Test
    public void theMastersTabListsTheHottestQuestionsFirst() throws Exception {
        Question hot = ask(unique("Hottest ramen shop"), false);
        for (int i = 0; i < 3; i++) {
            // Three new users each favourite the question, raising its save count by three.
            NetRequest.favoriteQuestion(app(), sServer.addUser("Fan", 0, "日本"), hot.getId());
        }
        login("Browser", 0, "日本");
        inCountry(1, "日本");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lt_master).performClick();
        ListView list = list(fragment(main, MasterFragment.class).getView().findViewById(R.id.pd_list));
        waitFor(() -> shows(list, hot));

        // Compares each row from 2 on with the one above it, so rows 1 up to count-2 are checked.
        // Row 0 and the last row are never cast.
        for (int i = 2; i < list.getCount() - 1; i++) {
            Question before = (Question) list.getItemAtPosition(i - 1), after = (Question) list.getItemAtPosition(i);
            // Heat is answers plus saves and must never rise down the list. For example, 2 answers
            // and 1 save (3) may sit above 0 and 3 (3), but not above 1 and 3 (4).
            assertTrue(before.getAnswerNum() + before.getSaveNum() >= after.getAnswerNum() + after.getSaveNum());
        }
    }
}
