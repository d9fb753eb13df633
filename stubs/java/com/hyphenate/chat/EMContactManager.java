// Stands in for the chat SDK's contact manager: here the people a user has chatted with one to one.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private final EMClient mClient;
    private EMContactListener mListener;

    EMContactManager(EMClient client) {
        mClient = client;
    }

    /**
     * Only onContactAdded ever reaches this listener here; the SDK also reports deletions,
     * invitations and friend-request replies.
     */
    public void setContactListener(EMContactListener listener) {
        mListener = listener;
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        mClient.checkLogin();
        List<String> contacts = new ArrayList<String>();
        for (EMConversation conversation : mClient.chatManager().getAllConversations().values()) {
            if (!conversation.isGroup()) {
                contacts.add(conversation.conversationId());
            }
        }
        return contacts;
    }

    void notifyContactAdded(String username) {
        if (mListener != null) {
            mListener.onContactAdded(username);
        }
    }
}
