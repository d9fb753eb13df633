/*
 * Drafts of one user are loaded from DraftDao on the first getDrafts call for that uid and kept in
 * mDrafts. saveDraft and removeDraft write through to the database and update that list, while
 * clearDrafts makes the next read load again. Callers get a filtered copy, not the cached list.
 */
package com.renvirio.android.center;

import android.content.Context;
import android.text.TextUtils;

import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.db.DraftDao;
import com.renvirio.android.db.MediaInfoDao;
import com.renvirio.android.model.MediaInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the drafts (unsent composers) on the device, with the drafts of the last asked user in
 * memory. SendIntentService saves and removes drafts from its worker thread, so all is synchronized.
 */
public class ComposerCenter {

    private static ComposerCenter sInstance;

    /**
     * Drafts of mUid only, newest first; null until loaded and after clearDrafts.
     */
    private List<BaseComposer> mDrafts;
    private String mUid;

    public static synchronized ComposerCenter getInstance() {
        if (sInstance == null) {
            sInstance = new ComposerCenter();
        }
        return sInstance;
    }

    /**
     * The drafts of type that user uid has, the latest saved first.
     */
    public synchronized List<BaseComposer> getDrafts(Context context,
            BaseComposer.ComposerType type, String uid) {
        if (mDrafts == null || !TextUtils.equals(uid, mUid)) {
            // Reloads whenever a different uid is asked for, so only one user's drafts are held at
            // a time.
            mDrafts = DraftDao.get(context, uid);
            mUid = uid;
            // media uploaded by a send that did not get to save the draft again
            for (BaseComposer composer : mDrafts) {
                for (MediaInfo mediaInfo : composer.getMediaInfos()) {
                    // Fills a missing media id from MediaInfoDao, looked up by the media's own id.
                    if (TextUtils.isEmpty(mediaInfo.getMediaId())) {
                        mediaInfo.setMediaId(MediaInfoDao.getMediaId(context, mediaInfo.getId()));
                    }
                }
            }
        }

        // A new list on each call, so callers can change it without touching the cache.
        List<BaseComposer> drafts = new ArrayList<BaseComposer>();
        for (BaseComposer composer : mDrafts) {
            if (composer.getType() == type) {
                drafts.add(composer);
            }
        }
        return drafts;
    }

    public synchronized void saveDraft(Context context, BaseComposer composer) {
        DraftDao.save(context, composer);
        // Removes any older copy with the same id and then puts the saved one in front, so a
        // resave moves it to the top without duplicating it.
        removeCached(composer);
        // When the list is not loaded or the draft belongs to another user, the database write is
        // enough.
        if (mDrafts != null && TextUtils.equals(composer.getUid(), mUid)) {
            mDrafts.add(0, composer);
        }
    }

    public synchronized void removeDraft(Context context, BaseComposer composer) {
        DraftDao.delete(context, composer.getId());
        for (MediaInfo mediaInfo : composer.getMediaInfos()) {
            MediaInfoDao.delete(context, mediaInfo.getId());
        }
        removeCached(composer);
    }

    /**
     * Forgets the drafts in memory (the user changed); the next getDrafts reads them again.
     */
    public synchronized void clearDrafts() {
        mDrafts = null;
        mUid = null;
    }

    private void removeCached(BaseComposer composer) {
        if (mDrafts != null) {
            Iterator<BaseComposer> iterator = mDrafts.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId().equals(composer.getId())) {
                    iterator.remove();
                }
            }
        }
    }
}
