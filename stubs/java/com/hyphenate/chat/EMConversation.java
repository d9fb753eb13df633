// Stands in for the chat SDK's conversation: the messages of one chat or group with their unread count.
package com.hyphenate.chat;

import java.util.List;

public class EMConversation {

    private final String mId;
    private final List<EMMessage> mMessages;

    EMConversation(String id, List<EMMessage> messages) {
        mId = id;
        mMessages = messages;
    }

    public String conversationId() {
        return mId;
    }

    public boolean isGroup() {
        return !mMessages.isEmpty() && mMessages.get(0).getChatType() == EMMessage.ChatType.GroupChat;
    }

    public List<EMMessage> getAllMessages() {
        // Returns every stored message, where the SDK's returns only those loaded into memory.
        return mMessages;
    }

    public EMMessage getLastMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : mMessages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage message : mMessages) {
            message.setUnread(false);
        }
        EMClient.getInstance().save();
    }
}
