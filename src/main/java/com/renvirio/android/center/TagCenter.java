/*
 * Gives a listener the blog tags twice: first those stored on the device, then the server's
 * answer, which also replaces the stored tags when it succeeds. Both steps run inside one NetTask,
 * and the stored list is carried from request to onProgressUpdate through a field.
 */
package com.renvirio.android.center;

import android.content.Context;

import com.renvirio.android.db.TagDao;
import com.renvirio.android.model.Tag;
import com.renvirio.android.model.TagList;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.task.NetTask;

import java.io.IOException;
import java.util.List;

/**
 * The blog tags: the ones kept on the device first, then the server's, which replace them.
 */
public class TagCenter {

    public interface TagListListener {
        void onDatabaseResult(List<Tag> tags);

        void onNetResult(TagList tagList);
    }

    private static TagCenter sInstance;

    public static synchronized TagCenter getInstance() {
        if (sInstance == null) {
            sInstance = new TagCenter();
        }
        return sInstance;
    }

    public void getTags(Context context, final TagListListener listener) {
        new NetTask<TagList>(context, TagList.class, new NetTask.TaskResult<TagList>() {

            @Override
            public void onTaskResult(TagList result) {
                // Whatever onTaskResult receives is passed on unchanged, so the listener checks
                // for null and failure itself.
                listener.onNetResult(result);
            }
        }) {
            private List<Tag> mTags;

            @Override
            protected TagList request() throws IOException {
                mTags = TagDao.get(mContext);
                // This hands the stored tags to the listener before the network call starts, so
                // onDatabaseResult comes ahead of onNetResult with whatever TagDao.get returned.
                publishProgress();
                TagList result = NetRequest.getTags(mContext);
                // A null or failed answer leaves the stored tags as they are. A successful one
                // replaces them all rather than merging.
                if (result != null && result.isSuccessful()) {
                    TagDao.delete(mContext);
                    TagDao.insert(mContext, result.getList());
                }
                return result;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                listener.onDatabaseResult(mTags);
            }
        }.execute();
    }
}
