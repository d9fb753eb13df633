/*
 * Covers picking blogs. A search screen started with no country finishes at once with an empty
 * "blogs" list. In the full flow, one blog is ticked on the list screen and one on the search
 * screen it opens, and both come back in a single result with the list pick first. check waits for
 * a title's row in the screen's pd_list and then presses that row's check box.
 */
package com.renvirio.android.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.renvirio.android.BlogSelectListActivity;
import com.renvirio.android.R;
import com.renvirio.android.SearchBlogSelectActivity;
import com.renvirio.android.model.Blog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class BlogSelectTest extends BlogTestBase {

    /**
     * The click goes to a row view that getView builds without a convertView, so it only counts if
     * the adapter attaches the row's listener inside getView.
     */
    private static void check(Activity a, String title) throws Exception {
        ListView list = list(a.getWindow().getDecorView(), R.id.pd_list);
        waitFor(() -> row(list, title) >= 0);
        list.getAdapter().getView(row(list, title), null, list).findViewById(R.id.iv_check).performClick();
    }

    @Test
    public void aBlogSearchOpenedWithoutACountryClosesWithNoPicks() throws Exception {
        // The activity is started with no extras, and this test calls no loginInJapan first.
        SearchBlogSelectActivity search = start(new Intent(RuntimeEnvironment.getApplication(),
                SearchBlogSelectActivity.class));
        assertTrue(search.isFinishing());
        assertTrue(shadowOf(search).getResultIntent().getParcelableArrayListExtra("blogs").isEmpty());
    }

    @Test
    public void blogsPickedFromTheListAndFromASearchComeBackTogether() throws Exception {
        Blog listed = publish("Hakone loop " + System.nanoTime());
        Blog searched = publish("Izu coast " + System.nanoTime());
        loginInJapan("Picker");
        // max_count is set to 2, the number of blogs this test picks.
        BlogSelectListActivity select = start(new Intent(RuntimeEnvironment.getApplication(),
                BlogSelectListActivity.class).putExtra("max_count", 2));
        check(select, listed.getTitle());
        // lt_right leaves the list screen for the search screen, which next(select) then builds.
        select.findViewById(R.id.lt_right).performClick();

        SearchBlogSelectActivity search = next(select);
        EditText keyword = (EditText) search.findViewById(R.id.et_search);
        keyword.setText(searched.getTitle());
        // Sends the keyboard's search action to the field, running the query for the title typed
        // above.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        check(search, searched.getTitle());
        search.findViewById(R.id.tv_ok).performClick();
        // Hands the search result back to the list screen, whose own result must then hold both
        // picks.
        back(select, search);

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        List<Blog> picked = shadowOf(select).getResultIntent().getParcelableArrayListExtra("blogs");
        assertEquals(2, picked.size());
        // Order matters here: the pick from the list comes first, then the pick from the search.
        assertEquals(listed.getId(), picked.get(0).getId());
        assertEquals(searched.getId(), picked.get(1).getId());
    }
}
