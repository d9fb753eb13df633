/*
 * Keeps the app's activities in front-to-back order and uses that order to decide whether a chat
 * message makes a notice and, if it does, which MainActivity extras the notice carries.
 */
package com.renvirio.android;

import android.app.Activity;
import android.content.Intent;

import com.easemob.applib.controller.HXSDKHelper;
import com.hyphenate.chat.EMMessage;
import com.renvirio.android.util.ChatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's chat helper: knows the app's visible activities and what a chat notice opens.
 */
public class RenvirioHXSDKHelper extends HXSDKHelper {

    /**
     * Newest first; pushActivity and popActivity keep each activity in the list at most once.
     */
    private final List<Activity> mActivityList = new ArrayList<Activity>();

    /** Called as an activity comes to the front; the newest is first. */
    public void pushActivity(Activity activity) {
        // Removing first avoids duplicates: with [A, B], pushing B gives [B, A], not [B, A, B].
        mActivityList.remove(activity);
        mActivityList.add(0, activity);
    }

    public void popActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * No notice while the chat of that conversation is in front; else MainActivity opens the chat.
     */
    @Override
    protected Intent getNotificationIntent(EMMessage message) {
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        // A group message is addressed to the group, so the chat is its recipient; a single chat
        // is with the sender.
        String chatId = group ? message.getTo() : message.getFrom();
        if (!mActivityList.isEmpty() && mActivityList.get(0) instanceof ChatActivity
                && chatId.equals(((ChatActivity) mActivityList.get(0)).getToChatUsername())) {
            return null;
        }

        Intent intent = new Intent(mContext, MainActivity.class);
        if (group) {
            intent.putExtra("notice_type", MainActivity.NOTICE_RECEIVED_CHAT);
            intent.putExtra("groupId", chatId);
        } else {
            intent.putExtra("notice_type", MainActivity.NOTICE_CHAT);
            intent.putExtra("userId", chatId);
            // Only single chats carry a title, the same one the notice shows.
            intent.putExtra("other_userinfo_nickname", getNotificationTitle(message));
        }
        return intent;
    }

    @Override
    protected String getNotificationTitle(EMMessage message) {
        // The sender's nickname travels as a message attribute; when it is absent, the default
        // given here is used, which is ChatUtils.getUserId of the sender.
        return message.getStringAttribute("my_user_nickname", ChatUtils.getUserId(message.getFrom()));
    }
}
