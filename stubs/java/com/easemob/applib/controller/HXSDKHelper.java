// Stands in for the chat SDK's helper base: starts the chat client and tells the user of new messages.
package com.easemob.applib.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

public abstract class HXSDKHelper {

    private static final String CHANNEL_ID = "chat";

    private static HXSDKHelper sInstance;

    protected Context mContext;

    private final Notifier mNotifier = new Notifier();

    public HXSDKHelper() {
        sInstance = this;
    }

    public static HXSDKHelper getInstance() {
        return sInstance;
    }

    /**
     * Only keeps the application context and starts the client; the applib helper also sets up
     * options, listeners and the model there.
     */
    public synchronized void onInit(Context context) {
        mContext = context.getApplicationContext();
        EMClient.getInstance().init(mContext);
    }

    public Notifier getNotifier() {
        return mNotifier;
    }

    /** What a tap on the notification of this message opens, or null when no notice is wanted. */
    protected abstract Intent getNotificationIntent(EMMessage message);

    protected String getNotificationTitle(EMMessage message) {
        return message.getFrom();
    }

    public class Notifier {

        /** Posts a status-bar notice of the message, one per conversation. */
        public void onNewMsg(EMMessage message) {
            Intent intent = getNotificationIntent(message);
            if (intent == null) {
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()),
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(mContext, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(mContext);
            }
            String chatId = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
            builder.setSmallIcon(mContext.getApplicationInfo().icon)
                    .setContentTitle(getNotificationTitle(message))
                    .setContentText(message.getBody() == null ? "" : message.getBody().getMessage())
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(mContext, chatId.hashCode(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // The id is the chat id's hash, so a new message replaces only that chat's notice; the
            // applib notifier posts under one fixed id.
            manager.notify(chatId.hashCode(), builder.build());
        }
    }
}
