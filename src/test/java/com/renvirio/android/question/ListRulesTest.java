/*
 * Exercises TListView on its own. It sits in a bare activity with a QuestionListAdapter and a load
 * callback that records each requested page number in mPages. Tests start a load with firstUpdate
 * or reload and end it by hand, with endLoadSuccess or through ErrorToast.checkNetResult. They
 * then read the rows and the footer's more and empty views.
 */
package com.renvirio.android.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.renvirio.android.R;
import com.renvirio.android.adapter.QuestionListAdapter;
import com.renvirio.android.model.ModelFactory;
import com.renvirio.android.model.Question;
import com.renvirio.android.model.QuestionList;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The paging of TListView and how ErrorToast ends its loads. */
public class ListRulesTest extends QuestionTest {

    /**
     * Page numbers the list asked for, in request order.
     */
    private final List<Integer> mPages = new ArrayList<>();
    private TListView mView;
    private ListView mList;

    @Before
    public void setUp() {
        // A plain Activity is enough, because the list is built in code and is never placed in a
        // layout.
        mView = new TListView(Robolectric.buildActivity(Activity.class).setup().get());
        // mPages::add is the page loader. The three false flags are passed as they stand.
        mView.setAdapter(new QuestionListAdapter(mView.getContext(), false, false, false), mPages::add);
        mView.setEmptyType(TEmptyView.Type.QUESTIONS);
        mList = list(mView);
    }

    /**
     * shown() is compared with freshly built pages, so the asserts need questions with the same id
     * to be equal.
     */
    private static List<Question> page(String... ids) {
        List<Question> page = new ArrayList<>();
        for (String id : ids) {
            page.add(ModelFactory.getInstance().create("{\"id\":\"" + id + "\"}", Question.class));
        }
        return page;
    }

    private List<Object> shown() {
        List<Object> shown = new ArrayList<>();
        // Stops one short of the count to leave out the footer row that holds the more and empty
        // views.
        for (int i = 0; i < mList.getCount() - 1; i++) {
            shown.add(mList.getItemAtPosition(i));
        }
        return shown;
    }

    /** Taps the "more" row under the list. */
    private void more() {
        footer(mList).findViewById(R.id.tv_more).performClick();
    }

    @Test
    public void laterPagesAppendUntilAnEmptyOneAndReloadStartsAtPageOne() {
        // firstUpdate asks for page 1, which ends with two items.
        mView.firstUpdate();
        mView.endLoadSuccess(page("a", "b"));
        more();
        // Page 2 is appended, not swapped in, giving a, b, c.
        mView.endLoadSuccess(page("c"));
        assertEquals(page("a", "b", "c"), shown());
        more();
        mView.endLoadSuccess(page());
        // This tap asks for nothing. After the empty page 3, mPages stays 1, 2, 3, and the more
        // text is hidden.
        more();
        assertEquals(Arrays.asList(1, 2, 3), mPages);
        assertEquals(View.GONE, footer(mList).findViewById(R.id.tv_more).getVisibility());

        // reload starts over at page 1 and replaces the rows instead of appending to them.
        mView.reload();
        mView.endLoadSuccess(page("d"));
        assertEquals(Arrays.asList(1, 2, 3, 1), mPages);
        assertEquals(page("d"), shown());
    }

    @Test
    public void aLoadEndingWithNoItemsShowsTheEmptyTextOfItsType() {
        // The empty view lives in the footer.
        View empty = footer(mList).findViewById(R.id.v_empty);
        mView.firstUpdate();
        // Hidden while the first load is still pending.
        assertEquals(View.GONE, empty.getVisibility());
        mView.endLoadSuccess(page());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The text comes from the QUESTIONS empty type set in setUp.
        assertEquals(app().getString(R.string.view_empty_questions), text(empty, R.id.tv_empty));
        mView.reload();
        mView.endLoadSuccess(page("a"));
        // A reload that brings items hides the empty view again.
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void checkNetResultHandsOnAGoodPageAndEndsABadOneFailed() {
        ErrorToast toast = ErrorToast.getInstance();
        mView.firstUpdate();
        // retcode "0" counts as success. checkNetResult returns true and passes the questions to
        // the list as page 1.
        assertTrue(toast.checkNetResult(mView, ModelFactory.getInstance()
                .create("{\"retcode\":\"0\",\"questions\":[{\"id\":\"a\"}]}", QuestionList.class)));
        assertEquals(page("a"), shown());

        more();
        // A non-zero retcode returns false, toasts the server's message and puts the failed text
        // in the more row.
        assertFalse(toast.checkNetResult(mView, ModelFactory.getInstance()
                .create("{\"retcode\":\"1\",\"message\":\"Boom\"}", QuestionList.class)));
        assertEquals("Boom", ShadowToast.getTextOfLatestToast());
        assertEquals(app().getString(R.string.view_list_failed), text(footer(mList), R.id.tv_more));
        // Tapping more after the failure asks for page 2 again, so mPages ends as 1, 2, 2.
        more();
        // A null result counts as a network failure and shows the general network-error toast.
        assertFalse(toast.checkNetResult(mView, null));
        assertEquals(app().getString(R.string.util_net_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1, 2, 2), mPages);
        // Failed loads leave the rows already shown as they were.
        assertEquals(page("a"), shown());
    }
}
