/*
 * Turns failures into messages through one app-wide toast. showErrorMessage moves to the main
 * thread when needed and cancels any toast still showing, so errors never pile up. The
 * checkNetResult overloads inspect a ResultBean or ListBean, return whether it succeeded, and on
 * failure send the server's message, or a network or server fallback text, to the toast, a
 * listener, a TListView or a ProfileView.
 */
package com.renvirio.android.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvirio.android.R;
import com.renvirio.android.RenvirioApplication;
import com.renvirio.android.model.ListBean;
import com.renvirio.android.model.ResultBean;
import com.renvirio.android.view.ProfileView;
import com.renvirio.android.view.TListView;

/**
 * One toast for error messages, shown on the main thread from any thread; a new message replaces
 * the one still showing.
 */
public class ErrorToast {

    /**
     * Created lazily under the class lock in getInstance, so concurrent first calls share one
     * instance.
     */
    private static ErrorToast sInstance;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread called.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Read and replaced only inside the show runnable, which always runs on the main thread.
     */
    private Toast mToast;

    public interface OnResultListener {
        /**
         * Called instead of the toast when the server answered with an error.
         */
        void onNetError(String error);
    }

    private ErrorToast() {
    }

    public static synchronized ErrorToast getInstance() {
        if (sInstance == null) {
            sInstance = new ErrorToast();
        }
        return sInstance;
    }

    public void showErrorMessage(int resId) {
        showErrorMessage(RenvirioApplication.mContext.getString(resId));
    }

    public void showErrorMessage(final String message) {
        // Null or empty messages are dropped, so callers can pass a missing server message
        // straight through.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Runnable show = new Runnable() {

            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(RenvirioApplication.mContext, message, Toast.LENGTH_SHORT);
                mToast.show();
            }
        };
        // On the main thread the toast shows at once; from any other thread it is posted, since a
        // toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mHandler.post(show);
        }
    }

    public void showNetError() {
        showErrorMessage(R.string.util_net_error);
    }

    /**
     * True for a successful result; otherwise shows why (no answer at all, or the server's
     * message) and returns false.
     */
    public boolean checkNetResult(ResultBean result) {
        return checkNetResult(result, null);
    }

    /**
     * As checkNetResult(result), but a server error goes to the listener instead of the toast.
     */
    public boolean checkNetResult(ResultBean result, OnResultListener listener) {
        if (result == null) {
            showNetError();
            return false;
        }
        if (!result.isSuccessful()) {
            if (listener != null) {
                listener.onNetError(getMessage(result));
            } else {
                showErrorMessage(getMessage(result));
            }
            return false;
        }
        return true;
    }

    public boolean checkNetResult(TListView listView, ListBean<?> result) {
        return checkNetResult(listView, result, true);
    }

    /**
     * Hands a successful page to the list; otherwise ends the load as failed, showing why when
     * showError is set.
     */
    public boolean checkNetResult(TListView listView, ListBean<?> result, boolean showError) {
        if (result != null && result.isSuccessful()) {
            listView.endLoadSuccess(result.getList());
            return true;
        }
        // A null result means no answer arrived, so the network error text is used; otherwise the
        // server's message or its fallback.
        String message = result == null ? RenvirioApplication.mContext.getString(R.string.util_net_error)
                : getMessage(result);
        if (showError) {
            showErrorMessage(message);
        }
        // The list always learns of the failure, whether or not a toast was shown.
        listView.endLoadFailed(message, false);
        return false;
    }

    /**
     * For a profile load: a failure ends the pull-down, which shows why.
     */
    public boolean checkNetResult(ProfileView profileView, ResultBean result) {
        // No toast is raised in this overload; the profile view alone reports the failure.
        if (result == null) {
            profileView.endLoadFailed();
            return false;
        }
        if (!result.isSuccessful()) {
            profileView.endLoadFailed(getMessage(result));
            return false;
        }
        return true;
    }

    /**
     * Falls back to the generic server error text when the server sent no message.
     */
    private String getMessage(ResultBean result) {
        return TextUtils.isEmpty(result.getMessage())
                ? RenvirioApplication.mContext.getString(R.string.util_server_error) : result.getMessage();
    }
}
