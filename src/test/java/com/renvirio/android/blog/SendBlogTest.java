/*
 * Walks publishing from start to end. A blog is written from the main screen's publish menu with a
 * place and a tag. A send fails and is later resent from the draft box. The editor is left with
 * save or discard, and a blog is published from the preview. Every publish click only starts the
 * send service, so runSend runs before blogsOf reads the result from the server.
 */
package com.renvirio.android.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.renvirio.android.AddTagsActivity;
import com.renvirio.android.BlogPreviewActivity;
import com.renvirio.android.DraftListActivity;
import com.renvirio.android.ImageGalleryActivity;
import com.renvirio.android.MainActivity;
import com.renvirio.android.PoiListActivity;
import com.renvirio.android.R;
import com.renvirio.android.SendBlogActivity;
import com.renvirio.android.center.ComposerCenter;
import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class SendBlogTest extends BlogTestBase {

    @Test
    public void blogWrittenFromThePublishMenuShowsInTheBlogsTab() throws Exception {
        UserInfo me = loginInJapan("Writer");
        // The grid's first item must be this picture, since the uploaded bytes are compared with
        // this file at the end.
        String path = picture("temple");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_main_publish).performClick();
        menu("Write a blog");

        ImageGalleryActivity gallery = next(main);
        GridView grid = (GridView) gallery.findViewById(R.id.gv_media);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        gallery.findViewById(R.id.lt_right).performClick();

        SendBlogActivity send = next(gallery);
        String title = "Temples of Kyoto " + System.nanoTime();
        ((EditText) send.findViewById(R.id.et_title)).setText(title);
        ((EditText) send.findViewById(R.id.et_detail)).setText("Two days on foot");

        send.findViewById(R.id.lt_add_poi).performClick();
        // The place screen is not driven. Its request intent is checked and answered with places
        // fetched from the server for 京都.
        Intent poiRequest = shadowOf(send).getNextStartedActivity();
        assertEquals(PoiListActivity.class.getName(), poiRequest.getComponent().getClassName());
        // The whole first page goes back to the editor, and only its first place is checked on the
        // sent blog.
        ArrayList<Poi> pois = new ArrayList<Poi>(NetRequest.getPoisByCity(send, "日本", "京都", "scenic", 1).getList());
        shadowOf(send).receiveResult(poiRequest, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("pois", pois));

        send.findViewById(R.id.lt_add_tag).performClick();
        AddTagsActivity tags = next(send);
        GridView tagGrid = (GridView) tags.findViewById(R.id.tags_gv);
        // Tags load after the screen opens, and the first one is picked.
        waitFor(() -> tagGrid.getAdapter().getCount() > 0);
        tagGrid.performItemClick(tagGrid.getAdapter().getView(0, null, tagGrid), 0, 0);
        tags.findViewById(R.id.lt_right).performClick();
        back(send, tags);

        send.findViewById(R.id.tv_publish).performClick();
        // The editor finishes as soon as publish is pressed, before the send has run.
        assertTrue(send.isFinishing());
        runSend();

        ListView list = blogList(main);
        waitFor(() -> row(list, title) >= 0);

        Blog sent = blogsOf(me).get(0);
        assertEquals(title, sent.getTitle());
        assertEquals(pois.get(0).getId(), sent.getPois().get(0).getId());
        assertEquals(1, sent.getTags().size());
        try (InputStream in = new URL(sent.getPicInfos().get(0).getPic()).openStream()) {
            assertEquals(new String(Files.readAllBytes(Paths.get(path))), new String(in.readAllBytes()));
        }
    }

    @Test
    public void failedSendLeavesADraftThatTheDraftBoxSendsAgain() throws Exception {
        UserInfo me = loginInJapan("Drafter");
        String title = "Night market " + System.nanoTime();
        editor(title).findViewById(R.id.tv_publish).performClick();
        // renvirio.server points at /offline only for this runSend. The finally puts it back even
        // if runSend throws, so later requests reach sServer.
        System.setProperty("renvirio.server", sServer.getUrl() + "/offline");
        try {
            runSend();
        } finally {
            System.setProperty("renvirio.server", sServer.getUrl());
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView blogs = blogList(main);
        // The unsent blog still gets a row in the blogs tab.
        waitFor(() -> row(blogs, title) >= 0);
        main.findViewById(R.id.tv_main_publish).performClick();
        menu("Write a blog");
        // Drafts is an item of the menu that "Write a blog" opens, which menu finds as the latest
        // dialog.
        menu("Drafts");
        DraftListActivity drafts = next(main);
        ListView list = list(drafts.getWindow().getDecorView(), R.id.pd_list);
        // The draft's row shows "Failed".
        assertTrue(shows(list.getAdapter().getView(row(list, title), null, list), "Failed"));
        clickRow(list, title);
        SendBlogActivity again = next(drafts);
        assertEquals(title, ((EditText) again.findViewById(R.id.et_title)).getText().toString());
        again.findViewById(R.id.tv_publish).performClick();
        runSend();

        // After the resend succeeds, the row leaves the draft list.
        waitFor(() -> row(list, title) < 0);
        assertEquals(title, blogsOf(me).get(0).getTitle());
    }

    @Test
    public void leavingTheEditorKeepsADraftOnlyWhenAskedAndTheDraftBoxDeletesIt() throws Exception {
        UserInfo me = loginInJapan("Leaver");
        String kept = "Kept " + System.nanoTime();
        SendBlogActivity send = editor(kept);
        // Cancel brings up a menu. "Save as draft" keeps a draft, "Discard" keeps none, and both
        // finish the editor.
        send.findViewById(R.id.tv_cancel).performClick();
        menu("Save as draft");
        assertTrue(send.isFinishing());
        String dropped = "Dropped " + System.nanoTime();
        SendBlogActivity other = editor(dropped);
        other.findViewById(R.id.tv_cancel).performClick();
        menu("Discard");
        assertTrue(other.isFinishing());

        DraftListActivity drafts = start(new Intent(RuntimeEnvironment.getApplication(), DraftListActivity.class));
        ListView list = list(drafts.getWindow().getDecorView(), R.id.pd_list);
        // row returns -1 for a title with no row, so the discarded blog left no draft.
        assertEquals(-1, row(list, dropped));
        // iv_del is pressed on a freshly built row view. The deletion must reach the list and
        // ComposerCenter's stored drafts for this user.
        list.getAdapter().getView(row(list, kept), null, list).findViewById(R.id.iv_del).performClick();
        waitFor(() -> row(list, kept) < 0);
        assertTrue(ComposerCenter.getInstance().getDrafts(drafts, BaseComposer.ComposerType.SEND_BLOG, me.getId()).isEmpty());
    }

    @Test
    public void previewShowsTheBlogAndPublishesIt() throws Exception {
        UserInfo me = loginInJapan("Previewer");
        String title = "Preview " + System.nanoTime();
        SendBlogActivity send = editor(title);
        send.findViewById(R.id.tv_preview).performClick();
        BlogPreviewActivity preview = next(send);
        assertTrue(shows(preview.getWindow().getDecorView(), title));
        // lt_right on the preview publishes. The result handed back makes the editor finish and
        // start the send.
        preview.findViewById(R.id.lt_right).performClick();
        back(send, preview);
        assertTrue(send.isFinishing());
        runSend();
        assertEquals(title, blogsOf(me).get(0).getTitle());
    }
}
