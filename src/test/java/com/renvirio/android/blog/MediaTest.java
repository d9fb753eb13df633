/*
 * Drives pictures and videos through the app, each test starting from the screen a user would
 * touch. A second picture is added from the gallery, and a blog picture is opened in the image
 * pager and saved to the phone. A pager view detached and reattached while loading must still get
 * its picture. A video picked from the camera screen is sent and played back from the server's
 * URL, and recording parts on the camera screen is checked. The main looper is moved on by hand
 * wherever the app posts delayed work, and camera hardware comes from shadow camera info and
 * profiles.
 */
package com.renvirio.android.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.renvirio.android.BlogDetailActivity;
import com.renvirio.android.CameraActivity;
import com.renvirio.android.ImageGalleryActivity;
import com.renvirio.android.ImagesActivity;
import com.renvirio.android.R;
import com.renvirio.android.SendBlogActivity;
import com.renvirio.android.VideoActivity;
import com.renvirio.android.VideoGalleryActivity;
import com.renvirio.android.model.MediaInfo;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.view.BlogDetailPicItemView;
import com.renvirio.android.view.BlogDetailVideoItemView;
import com.renvirio.android.view.SendBlogTextItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

public class MediaTest extends BlogTestBase {

    @Test
    public void blogPictureOpensInThePagerWhichSavesItToThePhone() throws Exception {
        UserInfo author = loginInJapan("Photographer");
        String title = "Two lanterns " + System.nanoTime();
        SendBlogActivity send = editor(title);
        // editor already holds one picture. The gallery adds the grid's first item, so the sent
        // blog carries two.
        send.findViewById(R.id.lt_add_picture).performClick();
        ImageGalleryActivity gallery = next(send);
        GridView grid = (GridView) gallery.findViewById(R.id.gv_media);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        gallery.findViewById(R.id.lt_right).performClick();
        back(send, gallery);
        send.findViewById(R.id.tv_publish).performClick();
        runSend();
        assertEquals(2, blogsOf(author).get(0).getPicInfos().size());

        loginInJapan("Viewer");
        BlogDetailActivity detail = openBlog(title);
        ListView body = list(detail.getWindow().getDecorView(), R.id.pd_list);
        // More than one row must be present before item can find the picture row.
        waitFor(() -> body.getAdapter().getCount() > 1);
        item(body, BlogDetailPicItemView.class).findViewById(R.id.iv_pic).performClick();
        ImagesActivity images = next(detail);
        // The pager opens on the tapped picture, the first of two.
        assertEquals("1/2", text(images, R.id.tv_num));

        View picture = images.findViewById(R.id.imageview_backdrop);
        // Picasso hands its results over in batches after a delay on the device's clock.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ((ImageView) picture).getDrawable() != null;
        });
        long now = SystemClock.uptimeMillis();
        // A down event with no matching up, followed by a second of looper time, outlasts the
        // long-press timeout and brings up the picture's menu.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu("Save picture");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text ends with the saved path. A non-empty file at that path shows the picture
        // was written.
        String saved = ShadowToast.getTextOfLatestToast().replace("Picture saved to ", "");
        assertTrue(new File(saved).length() > 0);
    }

    @Test
    public void pagerPictureTakenOffTheScreenWhileLoadingShowsWhenPutBack() throws Exception {
        MediaInfo media = new MediaInfo();
        media.setPath(picture("back" + System.nanoTime()));
        ArrayList<MediaInfo> medias = new ArrayList<MediaInfo>();
        medias.add(media);
        ImagesActivity images = start(new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class)
                .putParcelableArrayListExtra("media_infos", medias));
        ImageView picture = (ImageView) images.findViewById(R.id.imageview_backdrop);
        ViewGroup page = (ViewGroup) picture.getParent();
        // Taking the view out and putting it back at index 0 detaches and reattaches it while its
        // load may still be pending. The wait below then requires the picture to arrive anyway.
        page.removeView(picture);
        page.addView(picture, 0);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return picture.getDrawable() != null;
        });
    }

    @Test
    public void videoPickedOnTheCameraScreenIsSentAndPlaysFromTheServer() throws Exception {
        UserInfo author = loginInJapan("Filmer");
        byte[] clip = ("clip " + System.nanoTime()).getBytes("UTF-8");
        // The clip's unique bytes are read back from the server at the end of the test.
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", "river.mp4", clip);
        ImageGalleryActivity gallery = start(new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class)
                .putExtra("type", 2));
        gallery.findViewById(R.id.tv_camera).performClick();
        CameraActivity camera = next(gallery);
        camera.findViewById(R.id.camera_bottom_right_album).performClick();
        VideoGalleryActivity videos = next(camera);
        GridView grid = (GridView) videos.findViewById(R.id.gv_media);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The picked video returns to the camera as its result, and the camera then starts the
        // editor that next(camera) builds.
        back(camera, videos);

        SendBlogActivity send = next(camera);
        String title = "River at dusk " + System.nanoTime();
        ((EditText) send.findViewById(R.id.et_title)).setText(title);
        // lt_add_text adds a text row to dslv. Its et_text is filled through a row view that item
        // builds fresh.
        send.findViewById(R.id.lt_add_text).performClick();
        ListView body = (ListView) send.findViewById(R.id.dslv);
        ((EditText) item(body, SendBlogTextItemView.class).findViewById(R.id.et_text)).setText("Along the river");
        send.findViewById(R.id.tv_publish).performClick();
        runSend();
        assertEquals(1, blogsOf(author).get(0).getVideoInfos().size());

        loginInJapan("Watcher");
        BlogDetailActivity detail = openBlog(title);
        ListView detailBody = list(detail.getWindow().getDecorView(), R.id.pd_list);
        item(detailBody, BlogDetailVideoItemView.class).findViewById(R.id.iv_pic).performClick();
        VideoActivity player = next(detail);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.buffer));
        // The VideoView's URI is fetched over HTTP and must return exactly the clip uploaded.
        try (InputStream in = new URL(video.getVideoURIString()).openStream()) {
            assertEquals(new String(clip, "UTF-8"), new String(in.readAllBytes(), "UTF-8"));
        }
        // onPrepared moves the shadow to START. onCompletion plus a second of looper time then
        // shows the play button, and pressing it hides the button again.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View play = player.findViewById(R.id.iv_play);
        assertTrue(play.isShown());
        play.performClick();
        assertFalse(play.isShown());
    }

    @Test
    public void aVideoGivenOnlyByItsAddressPlaysFromThere() throws Exception {
        // Only a url extra is given, with no blog, and in that case iv_share stays GONE.
        String url = sServer.getUrl() + "/clip.mp4";
        VideoActivity player = start(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("url", url));
        assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.buffer)).getVideoURIString());
        assertEquals(View.GONE, player.findViewById(R.id.iv_share).getVisibility());
    }

    @Test
    public void cameraRecordsPartsRefusesAShortVideoAndDeletesAPartInTwoPresses() throws Exception {
        // A camera at index 0 and a low-quality profile for it let CameraActivity set up recording
        // under Robolectric. windowFocusChanged(true) is then delivered after setup.
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
                ShadowCamcorderProfile.createProfile(0, 0, 2, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().windowFocusChanged(true).get();
        View record = camera.findViewById(R.id.camera_bottom_middle);
        View delete = camera.findViewById(R.id.camera_bottom_left_delete);
        long now = SystemClock.uptimeMillis();
        // Half a second of looper time between down and up records one part, shorter than the 3
        // seconds that next requires.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(delete.isShown());

        camera.findViewById(R.id.camera_bottom_right_next).performClick();
        assertEquals("The video must be at least 3 seconds long", ShadowToast.getTextOfLatestToast());
        // The first delete press keeps the delete button shown. The second removes the part, hides
        // delete and brings the album button back.
        delete.performClick();
        assertTrue(delete.isShown());
        delete.performClick();
        assertFalse(delete.isShown());
        assertTrue(camera.findViewById(R.id.camera_bottom_right_album).isShown());
    }
}
