/*
 * Ties a TListView to one adapter and one paged server list. loadData(page) runs a NetTask whose
 * background request is the subclass's request(context, page), typed by the class given at
 * construction. The result is passed with the list view to ErrorToast.checkNetResult. Subclasses
 * supply the adapter, the result class and the request.
 */
package com.renvirio.android.manager;

import android.content.Context;

import com.renvirio.android.model.ListBean;
import com.renvirio.android.task.NetTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.view.TListView;

import java.io.IOException;

/**
 * Base of the managers of one user's lists on the profile screens: owns the list's adapter and
 * loads each page that the list asks for from the server.
 */
public abstract class ListManager<A, L extends ListBean<?>> {

    protected TListView mPullDownView;
    protected String mUserId;

    private A mAdapter;
    private Class<L> mClass;

    protected ListManager(TListView pullDownView, String userId, A adapter, Class<L> cls) {
        mPullDownView = pullDownView;
        mUserId = userId;
        mAdapter = adapter;
        mClass = cls;
    }

    public A getAdapter() {
        return mAdapter;
    }

    public void loadData(final int page) {
        new NetTask<L>(mPullDownView.getContext(), mClass, new NetTask.TaskResult<L>() {

            @Override
            public void onTaskResult(L result) {
                ErrorToast.getInstance().checkNetResult(mPullDownView, result);
            }
        }) {

            @Override
            protected L request() throws IOException {
                // Qualified with ListManager.this because the anonymous NetTask's own no-argument
                // request() hides the outer method by name; mContext is the task's context.
                return ListManager.this.request(mContext, page);
            }
        }.execute();
    }

    protected abstract L request(Context context, int page) throws IOException;
}
