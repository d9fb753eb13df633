/*
 * Checks the rows of the main screen's blog feed. One test publishes a blog and measures the top
 * margin of the author row in the first BlogItemView. The other reuses a row view built for the
 * viewer's own video blog as the convertView of another author's video row, then presses play.
 */
package com.renvirio.android.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvirio.android.MainActivity;
import com.renvirio.android.R;
import com.renvirio.android.view.BlogItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The rows of the blog feed. */
public class BlogItemTest extends BlogTestBase {

    @Test
    @Config(qualifiers = "xhdpi")
    public void authorRowSitsTheSameShareOfTheWidthDownAtAnyDensity() throws Exception {
        // The nanoTime suffix makes the title unique, so row finds this run's blog among blogs
        // left by other tests.
        String title = "Harbour " + System.nanoTime();
        publish(title);
        ListView list = blogList(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> row(list, title) >= 0);
        View user = item(list, BlogItemView.class).findViewById(R.id.lt_user);
        int width = user.getResources().getDisplayMetrics().widthPixels;
        // The expected margin is width * 114 / 750 in integer arithmetic, multiplied first: a
        // 720-pixel-wide screen gives 82080 / 750 = 109, with the fraction dropped.
        assertEquals(width * 114 / 750, ((ViewGroup.MarginLayoutParams) user.getLayoutParams()).topMargin);
    }

    @Test
    public void playOnARowThatShowedMyVideoBlogBeforeDoesNotPlayMyVideo() throws Exception {
        String theirs = "Falls " + System.nanoTime();
        loginInJapan("Filmer");
        videoEditor(theirs).findViewById(R.id.tv_publish).performClick();
        runSend();

        loginInJapan("Viewer");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = blogList(main);
        waitFor(() -> row(list, theirs) >= 0);
        String mine = "Rapids " + System.nanoTime();
        videoEditor(mine).findViewById(R.id.tv_publish).performClick();
        waitFor(() -> row(list, mine) >= 0);

        // A getView call with no convertView builds a fresh view bound to the viewer's own blog.
        // That view is then offered for reuse in the other author's row, where pressing play must
        // start no activity at all.
        View recycled = list.getAdapter().getView(row(list, mine), null, list);
        list.getAdapter().getView(row(list, theirs), recycled, list).findViewById(R.id.iv_play).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
