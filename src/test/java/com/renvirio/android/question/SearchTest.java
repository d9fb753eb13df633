/*
 * Exercises search in several ways: from the main tab's search entry, by typing a key and pressing
 * the keyboard's search action, and through the per-kind search screen chosen by a type extra. It
 * checks the mixed results of questions, services, blogs and a more row, plus the empty view that
 * offers to ask a question. Keys carry System.nanoTime(), so content other tests left on the
 * shared server never matches them. Results are always awaited with waitFor before counts or items
 * are read.
 */
package com.renvirio.android.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.renvirio.android.MainActivity;
import com.renvirio.android.R;
import com.renvirio.android.SearchActivity;
import com.renvirio.android.SearchRelativeActivity;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.LocalService;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.Question;
import com.renvirio.android.model.SearchResult;
import com.renvirio.android.net.NetRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.stream.IntStream;

public class SearchTest extends QuestionTest {

    private static long count(ListView list, Class<?> cls) {
        // isInstance is false for null, so positions without an item are never counted.
        return IntStream.range(0, list.getCount()).filter(i -> cls.isInstance(list.getItemAtPosition(i))).count();
    }

    /** A service and a blog of 日本 named with key, for a user logged in there. */
    private static void serviceAndBlog(String key) throws Exception {
        // The logged-in user owns both items. inCountry picks 日本 with id 1, the same 1 that
        // addService receives.
        String uid = login("Seeker", 0, "日本").getId();
        inCountry(1, "日本");
        sServer.addService(uid, "日本", 1, key + " interpreter", "Half a day in Tokyo", 100);
        NetRequest.sendLocal(app(), uid, "", key + " trip", "Five days", "", "", "", "", "日本", "", "");
    }

    @Test
    public void searchFromTheTabFindsEveryKindAndOpensMoreOfOne() throws Exception {
        String key = "kw" + System.nanoTime();
        serviceAndBlog(key);
        // The mixed list is expected to show 3 of these 4 questions plus a More row, and the more
        // screen is expected to show all 4.
        for (int i = 0; i < 4; i++) {
            ask(key + " question " + i, false);
        }
        ListView tab = list(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.pd_list));
        // Position 0 of the main tab's list is taken as the search entry, and clicking its view
        // starts SearchActivity.
        tab.getAdapter().getView(0, null, tab).performClick();
        SearchActivity search = open(next());
        ListView history = (ListView) search.findViewById(R.id.lv_history);
        // Before any search, position 1 of the history must read 樱花.
        waitFor(() -> history.getCount() > 1 && "樱花".equals(history.getItemAtPosition(1)));

        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText(key);
        // Runs the search as the keyboard's search key would, with no real keyboard involved.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = list(search.findViewById(R.id.pd_list));
        waitFor(() -> count(results, Question.class) == 3);
        assertEquals(1, count(results, LocalService.class));
        assertEquals(1, count(results, Blog.class));
        assertEquals(1, count(results, SearchResult.More.class));

        // The test expects the row at position 4 to carry tv_search_more. This depends on the
        // order in which the result kinds are listed.
        results.getAdapter().getView(4, null, results).findViewById(R.id.tv_search_more).performClick();
        ListView more = list(open(next()).findViewById(R.id.pd_list));
        waitFor(() -> count(more, Question.class) == 4);
        // A fresh SearchActivity reads the history again. The key just searched must now be at
        // position 1, where 樱花 was before.
        ListView again = (ListView) Robolectric.buildActivity(SearchActivity.class).setup().get()
                .findViewById(R.id.lv_history);
        assertEquals(key, again.getItemAtPosition(1));
    }

    @Test
    public void aNewSearchWhileTheLastIsLoadingShowsTheNewQuerysResults() throws Exception {
        String key = "kw" + System.nanoTime();
        login("Seeker", 0, "日本");
        inCountry(1, "日本");
        Question first = ask(key + " ferry times", false);
        Question second = ask(key + " ramen queue", false);
        // The text extra makes the screen start searching the first title. The second search is
        // issued before waitFor lets the first finish, so the list must end with only the second
        // query's results.
        SearchRelativeActivity search = open(new Intent(app(), SearchRelativeActivity.class)
                .putExtra("text", first.getTitle()));
        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText(second.getTitle());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = list(search.findViewById(R.id.pd_list));
        waitFor(() -> shows(list, second));
        assertFalse(shows(list, first));
    }

    private static Object firstResult(int type, String text) throws Exception {
        // Opens the per-kind search and waits for a row besides the footer. The test below expects
        // types 1, 2 and 3 to return a LocalService, a Blog and a Poi at position 0.
        ListView list = list(open(new Intent(app(), SearchRelativeActivity.class).putExtra("type", type)
                .putExtra("text", text)).findViewById(R.id.pd_list));
        waitFor(() -> list.getCount() > 1);
        return list.getItemAtPosition(0);
    }

    @Test
    public void eachKindIsSearchedAndNoQuestionFoundOffersToAskIt() throws Exception {
        String key = "kw" + System.nanoTime();
        serviceAndBlog(key);
        assertEquals(key + " interpreter", ((LocalService) firstResult(1, key)).getTitle());
        assertEquals(key + " trip", ((Blog) firstResult(2, key)).getTitle());
        // 浅草寺 is found from the Latin name Senso-ji, so the place search must match more than
        // nameCn.
        assertEquals("浅草寺", ((Poi) firstResult(3, "Senso-ji")).getNameCn());

        // Without a type extra, the screen searches questions. serviceAndBlog asked none, so the
        // key finds nothing.
        SearchRelativeActivity none = open(new Intent(app(), SearchRelativeActivity.class).putExtra("text", key));
        ListView list = list(none.findViewById(R.id.pd_list));
        // The empty view is found inside the footer row and awaited until it is shown.
        View empty = footer(list).findViewById(R.id.v_empty);
        waitFor(empty::isShown);
        assertEquals(app().getString(R.string.view_empty_search_question, key), text(empty, R.id.tv_empty_bottom));
        // Tapping the empty view starts the ask screen with the key already in its title field.
        empty.performClick();
        assertEquals(key, text(open(next()), R.id.et_title));
    }
}
