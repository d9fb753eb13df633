/*
 * Lets blog tests act as a user under Robolectric. Its helpers log in with 日本 as the country, put
 * pictures and videos into the media store, open the blog editor with them, and publish by running
 * the send service by hand. Moving between screens is explicit: next reads the intent the last
 * activity started, start builds that activity, and back hands a result to the activity that asked
 * for it. Lists are reached through the content view of a TListView, and row views are built fresh
 * through the adapter.
 */
package com.renvirio.android.blog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirio.android.BlogDetailActivity;
import com.renvirio.android.MainActivity;
import com.renvirio.android.R;
import com.renvirio.android.SendBlogActivity;
import com.renvirio.android.SendIntentService;
import com.renvirio.android.ServerTest;
import com.renvirio.android.fragment.BlogFragment;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.MediaInfo;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.view.TListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Drives the blog screens as a user would. */
public abstract class BlogTestBase extends ServerTest {

    /** Logs in a new user with 日本 as the travel country. */
    protected static UserInfo loginInJapan(String name) throws Exception {
        // nanoTime makes a new user on every call. The loop then stores every server Country whose
        // Chinese name is 日本, and sets none if nothing matches.
        UserInfo user = login(name + System.nanoTime(), 0, "日本");
        for (Country c : NetRequest.getCountries(RuntimeEnvironment.getApplication()).getList()) {
            if ("日本".equals(c.getCountryNameCn())) {
                LoginUser.setCountry(RuntimeEnvironment.getApplication(), c);
            }
        }
        return user;
    }

    /** A picture put into the phone's gallery; returns its path. */
    protected static String picture(String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 64x48 solid blue bitmap compressed to JPEG at quality 90 gives real image bytes for
        // the gallery and the upload.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg", name + ".jpg", out.toByteArray());
    }

    /** A file of type put into the phone's media store at uri, which the app may read; returns its path. */
    protected static String media(Uri uri, String type, String name, byte[] bytes) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, type);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // insert returns the new row's uri. Querying its DATA column gives the file path the store
        // assigned, and that path is then filled with the bytes.
        Cursor c = resolver.query(resolver.insert(uri, values), new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        // mkdirs creates the store's directory before writing, in case it is not there yet.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // Read permission for images and video is granted on every call, so any caller of media
        // also gets gallery access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        return file.getPath();
    }

    /** The blog editor as the gallery opens it with a picture, the title typed. */
    protected static SendBlogActivity editor(String title) throws Exception {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setPath(picture("p" + System.nanoTime()));
        return editor(mediaInfo, title);
    }

    /** The blog editor as the gallery opens it with a video, the title typed. */
    protected static SendBlogActivity videoEditor(String title) throws Exception {
        MediaInfo video = new MediaInfo();
        // setType(1) is what separates this media from the one editor(String) builds, which leaves
        // the type unset.
        video.setType(1);
        // The file content is the title's UTF-8 bytes, so each clip's bytes differ from every
        // other clip's.
        video.setPath(media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", "v" + System.nanoTime() + ".mp4",
                title.getBytes("UTF-8")));
        return editor(video, title);
    }

    private static SendBlogActivity editor(MediaInfo mediaInfo, String title) throws Exception {
        ArrayList<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
        mediaInfos.add(mediaInfo);
        // start runs the editor's full lifecycle on this intent before the title is typed into
        // et_title.
        SendBlogActivity send = start(new Intent(RuntimeEnvironment.getApplication(), SendBlogActivity.class)
                .putExtra("composer_type", 2).putParcelableArrayListExtra("media_infos", mediaInfos));
        ((EditText) send.findViewById(R.id.et_title)).setText(title);
        return send;
    }

    /** Publishes a blog with one picture through the editor, as a new author; returns it from the server. */
    protected static Blog publish(String title) throws Exception {
        // The new author stays logged in after publish returns, so callers who need another user
        // log in again.
        UserInfo author = loginInJapan("Author");
        editor(title).findViewById(R.id.tv_publish).performClick();
        // The publish click only starts SendIntentService. runSend handles that intent, so the
        // blog is on the server before blogsOf reads it.
        runSend();
        // get(0) counts on the author being new, so the first page holds only this blog.
        return blogsOf(author).get(0);
    }

    protected static List<Blog> blogsOf(UserInfo user) throws Exception {
        // Page 1 of the user's blogs, with the user's id passed in both id positions.
        return NetRequest.getUserBlogs(RuntimeEnvironment.getApplication(), user.getId(), user.getId(), 1).getList();
    }

    /** The newest blogs of the blogs tab of the main screen, which it shows. */
    protected static ListView blogList(MainActivity main) {
        // Clicking lt_blog shows the blogs tab. The pd_list of the first BlogFragment found is
        // returned, and with none an AssertionError is thrown.
        main.findViewById(R.id.lt_blog).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BlogFragment) {
                return list(f.getView(), R.id.pd_list);
            }
        }
        throw new AssertionError("no blogs tab");
    }

    /** Opens the blog from the blogs tab of the main screen. */
    protected static BlogDetailActivity openBlog(String title) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickRow(blogList(main), title);
        return next(main);
    }

    /** Opens an item of the profile tab of the main screen. */
    protected static <T extends Activity> T profileItem(int id) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lt_profile).performClick();
        // Waits until the item has a click listener. A click before that starts nothing, and next
        // would then fail start's "nothing started" check.
        waitFor(() -> main.findViewById(id).hasOnClickListeners());
        main.findViewById(id).performClick();
        return next(main);
    }

    /** The first view of type in a row of the list. */
    protected static <T extends View> T item(ListView list, Class<T> type) {
        // Each row is built fresh with getView and no convertView, then searched depth first. The
        // first row holding a view of the type wins, and rows without one are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            T v = find(list.getAdapter().getView(i, null, list), type);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // The loop only descends while v is not itself of the type and is a ViewGroup. Children
        // are tried in order and the first hit is returned, and a leaf of another type yields
        // null.
        for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(v) ? type.cast(v) : null;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the send that the editor's publish started, as the system runs the service. */
    protected static void runSend() {
        // Takes the next started service intent and runs SendIntentService on it synchronously.
        // Each call uses up one started service, so every publish needs its own runSend.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(SendIntentService.class, service).handleIntent();
    }

    protected static void menu(String text) {
        // Looks only at the most recent dialog's lt_menu_items and clicks the first child that
        // shows the text.
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lt_menu_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (shows(items.getChildAt(i), text)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws Exception {
        assertNotNull("nothing started", intent);
        // The class comes from the intent's component. The cast is unchecked, so a caller whose T
        // differs gets a ClassCastException at its own assignment.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume and makes the activity visible, so its views exist
        // when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that a started last, started. */
    protected static <T extends Activity> T next(Activity a) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once.
        return start(shadowOf(a).getNextStartedActivity());
    }

    /** Hands b's result back to a, which started b for it. */
    protected static void back(Activity a, Activity b) {
        // b's own intent is used as the request. receiveResult looks that intent up among a's
        // requests for a result, so a must have started b for a result.
        shadowOf(a).receiveResult(b.getIntent(), shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
    }

    protected static ListView list(View parent, int id) {
        // pd_list holds a TListView, and the ListView the tests work with is its content view.
        return (ListView) ((TListView) parent.findViewById(id)).getContentView();
    }
}
