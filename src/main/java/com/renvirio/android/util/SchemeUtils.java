/*
 * Dispatches a renvirio link by its host to a question or group screen, the user screen or the
 * in-app browser, passing query parameters through as extras. Anything that is not a renvirio link
 * with a host, or has an unknown host, is only logged.
 */
package com.renvirio.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvirio.android.GroupDetailActivity;
import com.renvirio.android.QuestionDetailActivity;

/**
 * Opens the screen that a renvirio:// link names: renvirio://question?id=, renvirio://group?id=
 * (&groupid=), renvirio://user?id= (&name=) and renvirio://web?url= (&title=).
 */
public class SchemeUtils {

    public static final String SCHEME = "renvirio";

    private SchemeUtils() {
    }

    public static void start(Activity activity, Uri uri) {
        if (uri == null || !SCHEME.equals(uri.getScheme()) || uri.getHost() == null) {
            LogUtils.loge("not a renvirio link: " + uri);
            return;
        }
        String host = uri.getHost();
        if ("question".equals(host)) {
            Intent intent = new Intent(activity, QuestionDetailActivity.class);
            // An absent query parameter arrives as a null extra; nothing here checks for it.
            intent.putExtra("question_id", uri.getQueryParameter("id"));
            activity.startActivity(intent);
        } else if ("group".equals(host)) {
            Intent intent = new Intent(activity, GroupDetailActivity.class);
            intent.putExtra("group_id", uri.getQueryParameter("id"));
            intent.putExtra("group_groupid", uri.getQueryParameter("groupid"));
            activity.startActivity(intent);
        } else if ("user".equals(host)) {
            Utils.startUserInfoActivity(activity, uri.getQueryParameter("id"), uri.getQueryParameter("name"));
        } else if ("web".equals(host)) {
            // openUrl takes the title before the url, the reverse of the link's parameter order.
            Utils.openUrl(activity, uri.getQueryParameter("title"), uri.getQueryParameter("url"));
        } else {
            LogUtils.loge("unknown renvirio link: " + uri);
        }
    }
}
