// Stands in for the chat SDK's group manager: groups joined and listed, group messages blocked.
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

    /** Reads the saved groups back. */
    public void loadAllGroups() {
        mClient.load();
    }

    public List<EMGroup> getAllGroups() {
        return mClient.groupsOf(mClient.getCurrentUser());
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        return mClient.groupsOf(mClient.checkLogin());
    }

    /** The app's server makes the groups, so every group id is known here; its record is made on first use. */
    public EMGroup getGroup(String groupId) {
        return mClient.group(groupId);
    }

    /** Adds the current user to the group, naming it when a name is given. */
    public void joinGroup(String groupId, String groupName) throws HyphenateException {
        String me = mClient.checkLogin();
        EMGroup group = mClient.group(groupId);
        boolean joined;
        synchronized (mClient) {
            if (groupName != null) {
                group.setGroupName(groupName);
            }
            joined = !group.getMembers().contains(me) && group.getMembers().add(me);
            mClient.save();
        }
        if (joined) {
            for (EMGroupChangeListener listener : mListeners) {
                listener.onMemberJoined(groupId, me);
            }
        }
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
