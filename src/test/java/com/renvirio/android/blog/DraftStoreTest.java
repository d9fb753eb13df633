/*
 * Exercises ComposerCenter's draft store and the PoiDao, TagDao and MediaInfoDao tables directly,
 * with no screens. Drafts are blog composers that ComposerFactory builds from the same kind of
 * intent the editor gets, each owned by a uid. The draft tests read again after clearDrafts,
 * showing that saved drafts and their media ids outlast it. The table tests check how a repeated
 * id is handled, how reading by a list of ids skips ids that are absent, and how deletion works.
 */
package com.renvirio.android.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.renvirio.android.SendBlogActivity;
import com.renvirio.android.center.ComposerCenter;
import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.composer.BaseComposer.ComposerType;
import com.renvirio.android.composer.ComposerFactory;
import com.renvirio.android.db.MediaInfoDao;
import com.renvirio.android.db.PoiDao;
import com.renvirio.android.db.TagDao;
import com.renvirio.android.model.MediaInfo;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The drafts that ComposerCenter keeps and the tables of the app's database. */
@RunWith(RobolectricTestRunner.class)
public class DraftStoreTest {

    /**
     * mCenter is the object getInstance returns, used by every test here. The nanoTime-based uids
     * keep one test's drafts out of another's.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final ComposerCenter mCenter = ComposerCenter.getInstance();

    /**
     * One empty MediaInfo is enough for ComposerFactory to build a SEND_BLOG composer. setUid sets
     * the user whose draft list the composer joins.
     */
    private BaseComposer draft(String uid) {
        ArrayList<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
        mediaInfos.add(new MediaInfo());
        BaseComposer composer = ComposerFactory.create(mContext, new Intent(mContext, SendBlogActivity.class)
                .putExtra("composer_type", ComposerType.SEND_BLOG.getValue())
                .putParcelableArrayListExtra("media_infos", mediaInfos));
        composer.setUid(uid);
        return composer;
    }

    /**
     * Keeps the order getDrafts returns, so the assertions below check order as well as content.
     */
    private List<String> ids(String uid) {
        List<String> ids = new ArrayList<String>();
        for (BaseComposer composer : mCenter.getDrafts(mContext, ComposerType.SEND_BLOG, uid)) {
            ids.add(composer.getId());
        }
        return ids;
    }

    @Test
    public void draftsAreListedPerUserAndTypeLatestSavedFirstUntilRemoved() {
        String ann = "ann" + System.nanoTime(), bo = "bo" + System.nanoTime();
        BaseComposer first = draft(ann), second = draft(ann), other = draft(bo);
        // Reads ann's drafts before any save, so the saves below must still show up after the list
        // has been read once.
        mCenter.getDrafts(mContext, ComposerType.SEND_BLOG, ann);
        mCenter.saveDraft(mContext, first);
        mCenter.saveDraft(mContext, second);
        mCenter.saveDraft(mContext, other);
        // Saving first again moves it ahead of second, with no duplicate. The expected list is
        // latest saved first.
        mCenter.saveDraft(mContext, first);
        assertEquals(Arrays.asList(first.getId(), second.getId()), ids(ann));
        mCenter.clearDrafts();
        // The same order comes back after clearDrafts.
        assertEquals(Arrays.asList(first.getId(), second.getId()), ids(ann));
        // Drafts are kept per type as well as per user: ann has none under SEND_ANSWER.
        assertTrue(mCenter.getDrafts(mContext, ComposerType.SEND_ANSWER, ann).isEmpty());
        assertEquals(Arrays.asList(other.getId()), ids(bo));

        mCenter.removeDraft(mContext, first);
        assertEquals(Arrays.asList(second.getId()), ids(ann));
    }

    @Test
    public void aDraftIsRestoredWithTheServerIdsOfItsUploadedMediaUntilRemoved() {
        String uid = "cy" + System.nanoTime();
        BaseComposer composer = draft(uid);
        mCenter.saveDraft(mContext, composer);
        // The media's local id, read after saveDraft, keys its MediaInfoDao row. update pairs that
        // id with the server media id m42.
        String localId = composer.getMediaInfos().get(0).getId();
        MediaInfoDao.update(mContext, localId, "m42");

        mCenter.clearDrafts();
        // The draft restored after clearDrafts carries m42 from the table. Removing it also
        // deletes the row, so getMediaId then returns null.
        BaseComposer restored = mCenter.getDrafts(mContext, ComposerType.SEND_BLOG, uid).get(0);
        assertEquals("m42", restored.getMediaInfos().get(0).getMediaId());
        mCenter.removeDraft(mContext, restored);
        assertNull(MediaInfoDao.getMediaId(mContext, localId));
    }

    private static Poi poi(String id, String name) {
        Poi poi = new Poi();
        poi.setId(id);
        poi.setStyle(Poi.Style.FOOD);
        poi.setNameCn(name);
        poi.setLat(35.7);
        return poi;
    }

    @Test
    public void placesAreReplacedByIdReadByIdsAndDeleted() {
        PoiDao.insert(mContext, poi("p1", "Market"));
        // A second insert with id p1 replaces the first, so the name read back is "Fish market".
        PoiDao.insert(mContext, poi("p1", "Fish market"));
        PoiDao.insert(mContext, poi("p2", "Temple"));
        Poi read = PoiDao.get(mContext, "p1");
        assertEquals("Fish market", read.getNameCn());
        assertEquals(Poi.Style.FOOD, read.getStyle());
        // A delta of 0 requires 35.7 to come back exactly.
        assertEquals(35.7, read.getLat(), 0);
        // p9 was never inserted and is skipped, so three ids give two places.
        assertEquals(2, PoiDao.get(mContext, Arrays.asList("p1", "p2", "p9")).size());

        PoiDao.delete(mContext, "p1");
        assertNull(PoiDao.get(mContext, "p1"));
        // The list form of delete matches by id: p2 goes although the name passed is empty.
        PoiDao.delete(mContext, Arrays.asList(poi("p2", "")));
        assertTrue(PoiDao.get(mContext, Arrays.asList("p2")).isEmpty());
    }

    private static Tag tag(int id, String name) {
        Tag tag = new Tag();
        tag.setId(id);
        tag.setCategoryEn(name);
        return tag;
    }

    @Test
    public void tagsKeepTheFirstOfAnIdAreReadByIdsAndCleared() {
        TagDao.insert(mContext, Arrays.asList(tag(1, "Food"), tag(2, "Shopping")));
        // Unlike places, a tag id already stored keeps its first row. Id 1 stays "Food", and only
        // 3 is added, so three tags remain.
        TagDao.insert(mContext, Arrays.asList(tag(1, "Eating"), tag(3, "Nature")));
        assertEquals(3, TagDao.get(mContext).size());
        // The ids are passed as strings, although the tags were built with int ids.
        List<Tag> some = TagDao.get(mContext, Arrays.asList("1", "3"));
        assertEquals(2, some.size());
        assertEquals("Food", some.get(0).getCategoryEn());

        // delete with no ids empties the whole tag table.
        TagDao.delete(mContext);
        assertTrue(TagDao.get(mContext).isEmpty());
    }
}
