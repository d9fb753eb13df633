/*
 * Runs one NetTask per request. On the background side it can first read the cached first page and
 * the user's pending send-blog drafts, which it publishes through onProgressUpdate, then it asks
 * the server and caches a successful first page. The result reaches the listener through the
 * task's result callback, with null meaning an error. The cache key joins the list type and the
 * country id, so each country and type has its own cached page.
 */
package com.renvirio.android.center;

import android.content.Context;

import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.composer.SendBlogComposer;
import com.renvirio.android.db.CacheDao;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.BlogList;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LocalBlog;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.task.NetTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Blog lists of the current country. The first page of each list is kept on the device and, when
 * asked, handed over before the server's answer, together with the user's blogs that are being
 * sent or failed to send.
 */
public class BlogCenter {

    public interface BlogListListener {
        void onDatabaseResult(Country country, List<Blog> blogs, List<LocalBlog> localBlogs);

        void onNetResult(Country country, BlogList blogList);

        void onError(Country country);
    }

    private static BlogCenter sInstance;

    public static synchronized BlogCenter getInstance() {
        if (sInstance == null) {
            sInstance = new BlogCenter();
        }
        return sInstance;
    }

    /**
     * type 0 is the newest blogs, 1 the chosen ones. Each callback gets the country the request
     * was made for.
     */
    public void getBlogList(Context context, final int page, final int type,
            final boolean requestLocal, final BlogListListener listener) {
        // Country and uid are read once here, so the callbacks report the country of the request
        // even if the user changes country in the meantime.
        final Country country = LoginUser.getCountry(context);
        final String uid = LoginUser.getId();
        // For example, type 0 and a country id of 5 give blog_0_5.
        final String key = "blog_" + type + "_" + country.getId();

        new NetTask<BlogList>(context, null, new NetTask.TaskResult<BlogList>() {

            @Override
            public void onTaskResult(BlogList result) {
                if (result == null) {
                    listener.onError(country);
                } else {
                    listener.onNetResult(country, result);
                }
            }
        }) {
            private List<Blog> mBlogs;
            private List<LocalBlog> mLocalBlogs = new ArrayList<LocalBlog>();

            @Override
            protected BlogList request() throws IOException {
                if (requestLocal && page == 1) {
                    mBlogs = CacheDao.get(mContext, key, Blog.class);
                    // the user's own unsent blogs show in the newest list only
                    if (type == 0) {
                        for (BaseComposer composer : ComposerCenter.getInstance().getDrafts(mContext,
                                BaseComposer.ComposerType.SEND_BLOG, uid)) {
                            // Drafts in state 0 are left out; any other state is listed as a
                            // LocalBlog.
                            if (composer.getState() != 0) {
                                mLocalBlogs.add(new LocalBlog((SendBlogComposer) composer));
                            }
                        }
                    }
                    // Delivers the cached lists through onProgressUpdate before the network call
                    // is made.
                    publishProgress();
                }
                BlogList result = NetRequest.getBlogList(mContext, uid, country.getCountryNameCn(),
                        type, page);
                // Only a successful first page replaces the cache; later pages and failures leave
                // it unchanged.
                if (page == 1 && result != null && result.isSuccessful()) {
                    CacheDao.put(mContext, key, result.getList());
                }
                return result;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                listener.onDatabaseResult(country, mBlogs, mLocalBlogs);
            }
        }.execute();
    }
}
