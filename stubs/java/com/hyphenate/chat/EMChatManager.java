// Stands in for the chat SDK's chat manager: sends and saves messages, lists conversations, counts unread.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient mClient;
    private final List<EMMessageListener> mListeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        mClient = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        mListeners.remove(listener);
    }

    /** Reads the saved conversations back. */
    public void loadAllConversations() {
        mClient.load();
    }

    public Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
        for (Map.Entry<String, List<EMMessage>> entry : mClient.chatsOf(mClient.getCurrentUser()).entrySet()) {
            conversations.put(entry.getKey(), new EMConversation(entry.getKey(), entry.getValue()));
        }
        return conversations;
    }

    public EMConversation getConversation(String id) {
        List<EMMessage> messages = mClient.chatsOf(mClient.getCurrentUser()).get(id);
        // A conversation with no messages yet gives an empty one that is not stored, where the
        // SDK's getConversation(id) gives null.
        return new EMConversation(id, messages == null ? new ArrayList<EMMessage>() : messages);
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Puts a message into the current user's conversation as it is, without sending it. */
    public void saveMessage(EMMessage message) {
        mClient.store(mClient.getCurrentUser(), message);
        mClient.save();
    }

    /**
     * Stores the message in the sender's conversation and a received copy in each receiver's: the
     * peer of a chat, or every group member but the sender and those who blocked the group. Fails
     * when nobody is logged in or the sender is not in the group.
     */
    public void sendMessage(EMMessage message) {
        String me = mClient.getCurrentUser();
        boolean isGroup = message.getChatType() == EMMessage.ChatType.GroupChat;
        EMGroup group = isGroup ? mClient.group(message.getTo()) : null;
        if (me == null || (isGroup && !group.getMembers().contains(me))) {
            message.setStatus(EMMessage.Status.FAIL);
            return;
        }
        List<String> receivers = new ArrayList<String>();
        if (isGroup) {
            receivers.addAll(group.getMembers());
            receivers.remove(me);
            receivers.removeAll(group.getBlockedBy());
        } else {
            receivers.add(message.getTo());
        }
        message.setFrom(me);
        // Delivery finishes inside this call, where the SDK sends in the background and reports
        // the outcome through the message's status callback.
        message.setStatus(EMMessage.Status.SUCCESS);
        boolean firstChat = mClient.store(me, message);
        EMMessage received = null;
        for (String receiver : receivers) {
            EMMessage copy = message.copyReceived();
            mClient.store(receiver, copy);
            if (receiver.equals(me)) {
                received = copy;
            }
        }
        mClient.save();
        // A first one-to-one message makes its receiver a contact here, where in the SDK messaging
        // someone adds no contact.
        if (firstChat && !isGroup) {
            mClient.contactManager().notifyContactAdded(message.getTo());
        }
        if (received != null) {
            for (EMMessageListener listener : mListeners) {
                listener.onMessageReceived(Collections.singletonList(received));
            }
        }
    }
}
