/*
 * Robolectric tests of the blog detail page and of the routes that lead to it: favouriting,
 * saving, retrying after a network failure, commenting and replying, sharing rewards, a published
 * blog's full content, and the profile's blog and comment lists. Setup often acts as other users
 * by calling NetRequest directly, then checks the screen and reads the server back. Helpers such
 * as publish, loginInJapan, openBlog, next, list, row and item come from BlogTestBase. Titles
 * carry System.nanoTime() so that each run finds its own blog by text.
 */
package com.renvirio.android.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.renvirio.android.AddTagsActivity;
import com.renvirio.android.BlogDetailActivity;
import com.renvirio.android.BlogCommentListActivity;
import com.renvirio.android.BlogFavUserListActivity;
import com.renvirio.android.ImageGalleryActivity;
import com.renvirio.android.MainActivity;
import com.renvirio.android.ProfileBlogsActivity;
import com.renvirio.android.ProfileCommentsActivity;
import com.renvirio.android.ProfileFavsActivity;
import com.renvirio.android.ReceivedCommentListActivity;
import com.renvirio.android.R;
import com.renvirio.android.SendBlogActivity;
import com.renvirio.android.fragment.ProfileFavBlogsFragment;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.BlogDetailFavsView;
import com.renvirio.android.view.BlogDetailPicItemView;
import com.renvirio.android.view.BlogDetailPoiItemView;
import com.renvirio.android.view.BlogDetailTextItemView;
import com.renvirio.android.view.BlogDetailVideoItemView;
import com.renvirio.android.view.PoiTipView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BlogDetailTest extends BlogTestBase {

    @Test
    public void favouriteFromTheDetailCountsAndListsTheReaderUntilTakenBack() throws Exception {
        Blog blog = publish("Sakura walk " + System.nanoTime());
        // Seven new users each favourite the blog through favoriteLocal before the reader logs in,
        // so the page must open showing 7.
        for (int i = 0; i < 7; i++) {
            NetRequest.favoriteLocal(RuntimeEnvironment.getApplication(), sServer.addUser("Fan" + i, 0, "日本"), blog.getId());
        }
        UserInfo me = loginInJapan("Reader");
        BlogDetailActivity detail = openBlog(blog.getTitle());
        assertEquals("7", text(detail, R.id.tv_bottom_fav_num));
        // My tap raises the count to 8, and a second tap returns it to 7.
        detail.findViewById(R.id.iv_bottom_fav).performClick();
        waitFor(() -> "8".equals(text(detail, R.id.tv_bottom_fav_num)));

        // The favourite users grid sits in a BlogDetailFavsView row of the page's list.
        GridView favs = (GridView) item(list(detail.getWindow().getDecorView(), R.id.pd_list), BlogDetailFavsView.class)
                .findViewById(R.id.gv_favs);
        // Tapping the cell at position 6 must open BlogFavUserListActivity, and my nickname must
        // appear in that list.
        favs.getAdapter().getView(6, null, favs).performClick();
        BlogFavUserListActivity users = next(detail);
        ListView userList = list(users.getWindow().getDecorView(), R.id.pd_list);
        waitFor(() -> row(userList, me.getNickname()) >= 0);

        detail.findViewById(R.id.iv_bottom_fav).performClick();
        waitFor(() -> "7".equals(text(detail, R.id.tv_bottom_fav_num)));
        // After the second tap the server's first page of favourite users holds the seven seeded
        // users only.
        assertEquals(7, NetRequest.getFavoriteUsers(detail, blog.getId(), 1).getList().size());
    }

    @Test
    public void savedFromTheDetailTheBlogShowsInTheSavedBlogsUntilRemoved() throws Exception {
        Blog blog = publish("Onsen guide " + System.nanoTime());
        UserInfo me = loginInJapan("Saver");
        BlogDetailActivity detail = openBlog(blog.getTitle());
        // The icon toggles the save (1, then 0), and tapping the count text tv_bottom_save toggles
        // it too (back to 1).
        detail.findViewById(R.id.iv_bottom_save).performClick();
        waitFor(() -> "1".equals(text(detail, R.id.tv_bottom_save)));
        detail.findViewById(R.id.iv_bottom_save).performClick();
        waitFor(() -> "0".equals(text(detail, R.id.tv_bottom_save)));
        detail.findViewById(R.id.tv_bottom_save).performClick();
        waitFor(() -> "1".equals(text(detail, R.id.tv_bottom_save)));

        ProfileFavsActivity favs = profileItem(R.id.item_favs);
        // tv_title_right switches the favourites screen to the page held by
        // ProfileFavBlogsFragment, whose list holds saved blogs.
        favs.findViewById(R.id.tv_title_right).performClick();
        ListView list = null;
        for (Fragment f : favs.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFavBlogsFragment) {
                list = list(f.getView(), R.id.pd_list);
            }
        }
        // Copied into a final local so the lambdas below can use it.
        ListView saved = list;
        waitFor(() -> row(saved, blog.getTitle()) >= 0);
        int row = row(saved, blog.getTitle());
        // The long-click listener is called directly with the blog's row as both position and id;
        // the menu entry "Remove from saved" must then drop the row and leave the server's saved
        // list empty.
        saved.getOnItemLongClickListener().onItemLongClick(saved, null, row, row);
        menu("Remove from saved");
        waitFor(() -> row(saved, blog.getTitle()) < 0);
        assertTrue(NetRequest.getSavedBlogs(favs, me.getId(), me.getId(), 1).getList().isEmpty());
    }

    @Test
    public void saveAndFavouriteThatFailOnTheNetworkStayUndoneAndTheNextTapSendsThemAgain() throws Exception {
        Blog blog = publish("Hakone loop " + System.nanoTime());
        loginInJapan("Offline reader");
        BlogDetailActivity detail = openBlog(blog.getTitle());
        // Both taps run inside offline(2, ...) and must end in the network error toast.
        offline(2, () -> {
            detail.findViewById(R.id.iv_bottom_save).performClick();
            return detail.findViewById(R.id.iv_bottom_fav).performClick();
        });
        assertEquals(detail.getString(R.string.message_network_error), ShadowToast.getTextOfLatestToast());
        // The retry taps must leave save and favourite at 1, not 0, which shows that the failed
        // taps left neither toggled on.
        detail.findViewById(R.id.iv_bottom_save).performClick();
        detail.findViewById(R.id.iv_bottom_fav).performClick();
        waitFor(() -> "1".equals(text(detail, R.id.tv_bottom_save)) && "1".equals(text(detail, R.id.tv_bottom_fav_num)));
    }

    @Test
    public void commentReachesTheAuthorWhoseReplyReachesTheCommenter() throws Exception {
        String title = "Ramen trail " + System.nanoTime();
        publish(title);
        // The author is the user who published; it is kept so that the test can switch back to it
        // after commenting as the reader.
        UserInfo author = LoginUser.getUser(RuntimeEnvironment.getApplication());
        UserInfo reader = loginInJapan("Commenter");
        BlogDetailActivity detail = openBlog(title);
        detail.findViewById(R.id.iv_bottom_comment).performClick();
        BlogCommentListActivity comments = next(detail);
        ListView commentList = list(comments.getWindow().getDecorView(), R.id.pd_list);
        String noComments = comments.getString(R.string.view_empty_comments);
        // An empty list shows the view_empty_comments row, which must be gone once the first
        // comment appears.
        waitFor(() -> row(commentList, noComments) >= 0);
        ((EditText) comments.findViewById(R.id.et_comment)).setText("Which shop first?");
        comments.findViewById(R.id.iv_send).performClick();
        waitFor(() -> row(commentList, "Which shop first?") >= 0);
        assertEquals(-1, row(commentList, noComments));
        // The detail page beneath the comment list must update its own comment count to 1.
        waitFor(() -> "1".equals(text(detail, R.id.tv_bottom_comment_num)));

        LoginUser.setUser(RuntimeEnvironment.getApplication(), author);
        // A launch with NOTICE_RECEIVED_COMMENT must start ReceivedCommentListActivity straight
        // away.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("notice_type", MainActivity.NOTICE_RECEIVED_COMMENT)).setup().get();
        ReceivedCommentListActivity received = next(main);
        clickRow(list(received.getWindow().getDecorView(), R.id.pd_list), "Which shop first?");
        BlogDetailActivity authorDetail = next(received);
        ListView body = list(authorDetail.getWindow().getDecorView(), R.id.pd_list);
        waitFor(() -> row(body, "Which shop first?") >= 0);
        // Tapping the comment row on the author's detail page opens the comment list set up to
        // reply to that commenter.
        body.getAdapter().getView(row(body, "Which shop first?"), null, body).performClick();
        BlogCommentListActivity reply = next(authorDetail);
        // The looper runs for 200 ms before the hint is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        EditText replyEt = (EditText) reply.findViewById(R.id.et_comment);
        assertEquals("Reply to " + reader.getNickname(), replyEt.getHint().toString());
        replyEt.setText("Ichiran");
        reply.findViewById(R.id.iv_send).performClick();
        // An emptied input shows that the send went through.
        waitFor(() -> replyEt.getText().length() == 0);

        // The reader's newest received comment carries the reply with a "Reply to <nickname>: "
        // prefix before the text.
        assertEquals("Reply to " + reader.getNickname() + ": Ichiran", NetRequest.getReceivedComments(reply,
                reader.getId(), 1).getList().get(0).getComment());
    }

    @Test
    public void sharingEachBlogFromItsMenuReportsThatBlog() throws Exception {
        Blog[] blogs = {publish("Kyoto in autumn " + System.nanoTime()), publish("Osaka at night " + System.nanoTime())};
        UserInfo me = loginInJapan("Sharer");
        for (int i = 0; i < blogs.length; i++) {
            // Each blog's public URL must serve a page that contains its title.
            BlogDetailActivity detail = openBlog(blogs[i].getTitle());
            try (InputStream in = new URL(blogs[i].getUrl()).openStream()) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains(blogs[i].getTitle()));
            }
            detail.findViewById(R.id.lt_right).performClick();
            // The share menu must offer the tv_share_weixin entry.
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_weixin).isShown());
            // WeChat's answer, as WXEntryActivity passes it on
            Utils.sendShareSuccessBroadcast(detail);
            // The expected gold rises by 50 per shared blog: 50 after the first, 100 after the
            // second.
            int gold = 50 * (i + 1);
            waitFor(() -> NetRequest.getUserInfo(detail, me.getId(), me.getId()).getUserinfo().getGold() == gold);
        }
    }

    @Test
    public void pageShowsEveryItemOfTheBlogItsPlaceOpensAndItsCardIsDatedNow() throws Exception {
        loginInJapan("Traveller");
        // The feed is built before publishing, so the new card must reach an already open list.
        ListView feed = blogList(Robolectric.buildActivity(MainActivity.class).setup().get());
        String n = String.valueOf(System.nanoTime());
        // The title keeps only the last 11 digits of the nanosecond clock.
        String title = "Kyoto in four items day " + n.substring(n.length() - 11);
        SendBlogActivity send = videoEditor(title);
        picture("a");
        picture("b");
        send.findViewById(R.id.lt_add_picture).performClick();
        ImageGalleryActivity gallery = next(send);
        GridView grid = (GridView) gallery.findViewById(R.id.gv_media);
        // The first two gallery items are picked and confirmed with lt_right, and back returns the
        // selection to the editor.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        gallery.findViewById(R.id.lt_right).performClick();
        back(send, gallery);
        send.findViewById(R.id.lt_add_poi).performClick();
        // The first scenic place in 京都 on the server is handed back as the place picker's "pois"
        // result.
        Poi poi = NetRequest.getPoisByCity(send, "日本", "京都", "scenic", 1).getList().get(0);
        ArrayList<Poi> pois = new ArrayList<Poi>(Collections.singletonList(poi));
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("pois", pois));
        send.findViewById(R.id.lt_add_tag).performClick();
        AddTagsActivity tags = next(send);
        GridView tagGrid = (GridView) tags.findViewById(R.id.tags_gv);
        waitFor(() -> tagGrid.getAdapter().getCount() > 3);
        // Four tags are tapped, but the toast must report the three-tag limit.
        for (int i = 0; i < 4; i++) {
            tagGrid.performItemClick(tagGrid.getAdapter().getView(i, null, tagGrid), i, i);
        }
        assertEquals("Add up to 3 tags", ShadowToast.getTextOfLatestToast());

        send.findViewById(R.id.tv_publish).performClick();
        waitFor(() -> row(feed, title) >= 0);
        // The card must show the just-now date before runSend is called.
        assertTrue(shows(feed.getAdapter().getView(row(feed, title), null, feed),
                send.getString(R.string.util_date_just_now)));
        runSend();
        BlogDetailActivity detail = openBlog(title);
        ListView body = list(detail.getWindow().getDecorView(), R.id.pd_list);
        List<Class<?>> entries = Arrays.asList(BlogDetailTextItemView.class, BlogDetailPicItemView.class,
                BlogDetailPoiItemView.class, BlogDetailVideoItemView.class);
        List<Class<?>> rows = new ArrayList<Class<?>>();
        // Only the four item view classes are collected, so other rows such as headers and
        // favourites are ignored.
        for (int i = 0; i < body.getAdapter().getCount(); i++) {
            Class<?> row = body.getAdapter().getView(i, null, body).getClass();
            if (entries.contains(row)) {
                rows.add(row);
            }
        }
        // The expected order is place, picture, picture, video. A text item row would make the
        // lists differ.
        assertEquals(Arrays.asList(BlogDetailPoiItemView.class, BlogDetailPicItemView.class,
                BlogDetailPicItemView.class, BlogDetailVideoItemView.class), rows);
        item(body, PoiTipView.class).performClick();
        // Tapping the place tip opens a screen whose "poi" extra has the id of the chosen place.
        assertEquals(poi.getId(), ((Poi) next(detail).getIntent().getParcelableExtra("poi")).getId());
    }

    @Test
    public void profileListsTheUsersBlogsAndCommentsWhichOpenTheBlog() throws Exception {
        String title = "Nara deer " + System.nanoTime();
        Blog blog = publish(title);
        String me = LoginUser.getId();
        // The comment is added by the author on their own blog, so it appears in the profile's
        // comment list.
        NetRequest.addComment(RuntimeEnvironment.getApplication(), me, "Bring crackers", blog.getId(), me, "");
        ProfileBlogsActivity blogs = profileItem(R.id.item_blogs);
        // Each profile list row must open the detail screen with the same blog in its "blog"
        // extra.
        clickRow(list(blogs.getWindow().getDecorView(), R.id.pd_list), title);
        assertEquals(blog.getId(), ((Blog) next(blogs).getIntent().getParcelableExtra("blog")).getId());
        ProfileCommentsActivity comments = profileItem(R.id.item_comments);
        clickRow(list(comments.getWindow().getDecorView(), R.id.pd_list), "Bring crackers");
        assertEquals(blog.getId(), ((Blog) next(comments).getIntent().getParcelableExtra("blog")).getId());
    }
}
