/*
 * Gives fragment-hosting screens the same single reusable progress dialog. showProgress creates it
 * lazily and after that only updates its message. dismissProgress and onDestroy hide it before the
 * window goes away.
 */
package com.renvirio.android;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens that hold fragments: a progress dialog for the work they wait on.
 */
public class BaseFragmentActivity extends FragmentActivity {

    private ProgressDialog mProgressDialog;

    public void showProgress() {
        showProgress(R.string.util_loading);
    }

    public void showProgress(int messageId) {
        // No dialog is shown once the activity is finishing, because its window may be torn down.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(getString(messageId));
        // A second call while the dialog is showing only replaces the message, so concurrent waits
        // never stack dialogs.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here, before the superclass destroys the activity, keeps the dialog from
        // leaking the window.
        dismissProgress();
        super.onDestroy();
    }
}
