// Stand-in for the Baidu push SDK's PushMessageReceiver: turns the push service's broadcasts into callbacks.
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** Results of PushManager calls; the "method" extra names the call. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    /** A pass-through message: extras "message" and "custom_content". */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    /** A notification: extras "title", "description" and "custom_content". */
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.baidu.android.pushservice.action.notification.CLICK";

    public static final String METHOD_BIND = "method_bind";
    public static final String METHOD_UNBIND = "method_unbind";
    public static final String METHOD_SET_TAGS = "method_set_tags";
    public static final String METHOD_DEL_TAGS = "method_del_tags";
    public static final String METHOD_LIST_TAGS = "method_list_tags";

    private static final String CHANNEL_ID = "push";

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
                                String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
                                               String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
                                               String customContentString);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String custom = intent.getStringExtra("custom_content");
        String title = intent.getStringExtra("title");
        String description = intent.getStringExtra("description");
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra("message"), custom);
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            // Here the receiver itself posts the notification before the callback; in the Baidu
            // SDK the push service shows notifications and the receiver is only told.
            showNotification(context, intent);
            onNotificationArrived(context, title, description, custom);
        } else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotificationClicked(context, title, description, custom);
        } else if (ACTION_RECEIVE.equals(action)) {
            onResult(context, intent);
        }
    }

    private void onResult(Context context, Intent intent) {
        String method = intent.getStringExtra("method");
        int errorCode = intent.getIntExtra("error_code", 0);
        String requestId = intent.getStringExtra("request_id");
        List<String> success = list(intent, "success_tags");
        List<String> fail = list(intent, "fail_tags");
        if (METHOD_BIND.equals(method)) {
            onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("user_id"),
                    intent.getStringExtra("channel_id"), requestId);
        } else if (METHOD_UNBIND.equals(method)) {
            onUnbind(context, errorCode, requestId);
        } else if (METHOD_SET_TAGS.equals(method)) {
            onSetTags(context, errorCode, success, fail, requestId);
        } else if (METHOD_DEL_TAGS.equals(method)) {
            onDelTags(context, errorCode, success, fail, requestId);
        } else if (METHOD_LIST_TAGS.equals(method)) {
            onListTags(context, errorCode, list(intent, "tags"), requestId);
        }
    }

    private static List<String> list(Intent intent, String key) {
        ArrayList<String> list = intent.getStringArrayListExtra(key);
        return list == null ? new ArrayList<String>() : list;
    }

    /** Shows the notification in the status bar; tapping it delivers ACTION_NOTIFICATION_CLICKED. */
    private static void showNotification(Context context, Intent arrived) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                NotificationManager.IMPORTANCE_DEFAULT));
        Intent click = new Intent(arrived).setAction(ACTION_NOTIFICATION_CLICKED).setPackage(context.getPackageName());
        int id = (int) System.currentTimeMillis();
        PendingIntent pending = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(arrived.getStringExtra("title"))
                .setContentText(arrived.getStringExtra("description"))
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
    }
}
