// Stands in for the chat SDK's group manager: joined groups listed, group messages blocked. Members
// join and leave on the service's server side (GroupAdmin).
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

    private final EMClient mClient;
    private final List<EMGroupChangeListener> mListeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

    EMGroupManager(EMClient client) {
        mClient = client;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        mListeners.remove(listener);
    }

    List<EMGroupChangeListener> listeners() {
        return mListeners;
    }

    /** Reads the saved groups back. */
    public void loadAllGroups() {
        // Reloads the whole saved service, conversations and login included, where the SDK's
        // loadAllGroups reads only the groups.
        mClient.load();
    }

    public List<EMGroup> getAllGroups() {
        return mClient.groupsOf(mClient.getCurrentUser());
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        return mClient.groupsOf(mClient.checkLogin());
    }

    /** The group as the service holds it, or null for a group that it has no record of. */
    public EMGroup getGroup(String groupId) {
        return mClient.knownGroup(groupId);
    }

    public void blockGroupMessage(String groupId) throws HyphenateException {
        setBlocked(groupId, true);
    }

    public void unblockGroupMessage(String groupId) throws HyphenateException {
        setBlocked(groupId, false);
    }

    private void setBlocked(String groupId, boolean blocked) throws HyphenateException {
        String me = mClient.checkLogin();
        synchronized (mClient) {
            List<String> blockedBy = mClient.group(groupId).getBlockedBy();
            blockedBy.remove(me);
            if (blocked) {
                blockedBy.add(me);
            }
            mClient.save();
        }
    }
}
