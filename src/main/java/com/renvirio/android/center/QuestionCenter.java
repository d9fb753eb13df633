/*
 * Each request runs as a NetTask. When requestLocal is set and page is 1, it first reads the
 * cached page and publishes it. It then queries the server, caches a successful first page and
 * passes the result to the listener, with null meaning an error. Unlike blog lists, no local
 * drafts are added.
 */
package com.renvirio.android.center;

import android.content.Context;

import com.renvirio.android.db.CacheDao;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.Question;
import com.renvirio.android.model.QuestionList;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.task.NetTask;

import java.io.IOException;
import java.util.List;

/**
 * Question lists of the current country. The first page of each list is kept on the device and,
 * when asked, handed over before the server's answer.
 */
public class QuestionCenter {

    public interface QuestionListListener {
        void onDatabaseResult(Country country, List<Question> questions);

        void onNetResult(Country country, QuestionList result);

        void onError(Country country);
    }

    private static QuestionCenter sInstance;

    public static synchronized QuestionCenter getInstance() {
        if (sInstance == null) {
            sInstance = new QuestionCenter();
        }
        return sInstance;
    }

    /**
     * type is one of QuestionListFragment's TYPE_*; the filter types narrow the list by filter.
     * Each callback gets the country the request was made for.
     */
    public void getQuestionList(Context context, final int page, final int type,
            final String filter, final boolean requestLocal, final QuestionListListener listener) {
        // Captured before the task starts, so every callback carries the country that was asked
        // for.
        final Country country = LoginUser.getCountry(context);
        final String uid = LoginUser.getId();
        // A null filter and an empty filter share a key: type 2, country 5 and filter x give
        // question_2_5_x, and no filter gives question_2_5_.
        final String key = "question_" + type + "_" + country.getId() + "_"
                + (filter == null ? "" : filter);

        new NetTask<QuestionList>(context, null, new NetTask.TaskResult<QuestionList>() {

            @Override
            public void onTaskResult(QuestionList result) {
                if (result == null) {
                    listener.onError(country);
                } else {
                    listener.onNetResult(country, result);
                }
            }
        }) {
            private List<Question> mQuestions;

            @Override
            protected QuestionList request() throws IOException {
                if (requestLocal && page == 1) {
                    mQuestions = CacheDao.get(mContext, key, Question.class);
                    // Sends mQuestions to onDatabaseResult through onProgressUpdate before the
                    // server is asked.
                    publishProgress();
                }
                // filter is passed on as given, null included.
                QuestionList result = NetRequest.getQuestions(mContext, uid,
                        country.getCountryNameCn(), type, filter, page);
                // Later pages and failed answers never touch the cache.
                if (page == 1 && result != null && result.isSuccessful()) {
                    CacheDao.put(mContext, key, result.getList());
                }
                return result;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                listener.onDatabaseResult(country, mQuestions);
            }
        }.execute();
    }
}
