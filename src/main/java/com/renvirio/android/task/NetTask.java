/*
 * Subclasses store their parameters in the constructor and implement request(); AsyncTask calls
 * doInBackground on a worker thread and onPostExecute on the main thread, and the result class
 * decides what an IOException becomes.
 */
package com.renvirio.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.renvirio.android.R;
import com.renvirio.android.model.ModelFactory;
import com.renvirio.android.model.UserInfoList;
import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.util.LogUtils;

import java.io.IOException;

/**
 * Runs one NetRequest call off the main thread and hands its result to the listener. A network
 * failure gives an unsuccessful result carrying the network-error message, or null when the task
 * was built without a result class.
 */
public abstract class NetTask<T> extends AsyncTask<Void, Void, T> {

    /**
     * Subclasses extend this only to give the callback a task-specific name.
     */
    public interface TaskResult<T> {
        void onTaskResult(T result);
    }

    protected Context mContext;
    /**
     * Null means failures yield null; otherwise it is the type error() must build.
     */
    private Class<T> mClass;
    private TaskResult<T> mListener;

    protected NetTask(Context context, Class<T> cls, TaskResult<T> listener) {
        mContext = context;
        mClass = cls;
        mListener = listener;
    }

    protected abstract T request() throws IOException;

    @Override
    protected T doInBackground(Void... params) {
        try {
            // Only IOException is caught; any other exception from request() is not turned into an
            // error result.
            return request();
        } catch (IOException e) {
            LogUtils.loge(e);
            return mClass == null ? null : error();
        }
    }

    @Override
    protected void onPostExecute(T result) {
        // With a null listener the result is simply dropped.
        if (mListener != null) {
            mListener.onTaskResult(result);
        }
    }

    // One error object read both as the server's form and as WeChat's.
    private T error() {
        String message = mContext.getString(R.string.message_network_error);
        JsonObject json = new JsonObject();
        json.addProperty("retcode", "-1");
        json.addProperty("message", message);
        json.addProperty("errcode", "-1");
        json.addProperty("errmsg", message);
        // UserInfoResult and UserInfoList are built from the JSON string by their own
        // constructors; every other class goes through ModelFactory.
        if (mClass == UserInfoResult.class) {
            return mClass.cast(new UserInfoResult(json.toString()));
        } else if (mClass == UserInfoList.class) {
            return mClass.cast(new UserInfoList(json.toString()));
        }
        return ModelFactory.getInstance().create(json.toString(), mClass);
    }
}
