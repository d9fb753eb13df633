// Stands in for the chat service's server side for chat groups (what its REST API does), which the
// app's backend calls: it makes groups, adds and removes members and dissolves groups. A member's
// client, where it is the one logged in here, gets the group event as the service pushes it.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupAdmin {

    /** Makes the owner's chat group under its name. */
    public static void createGroup(String groupId, String groupName, String owner) {
        EMClient client = EMClient.getInstance();
        synchronized (client) {
            EMGroup group = client.group(groupId);
            group.setGroupName(groupName);
            group.setOwner(owner);
        }
        change(groupId, owner, true);
    }

    /** Adds the member on the owner's invitation, which the member's client accepts by itself. */
    public static void addMember(String groupId, String member) {
        EMGroup group = change(groupId, member, true);
        // Only the added member's own client is told here; the other members get no
        // onMemberJoined, which the service sends them.
        for (EMGroupChangeListener listener : listeners(group, member)) {
            listener.onAutoAcceptInvitationFromGroup(groupId, group.getOwner(), "");
        }
    }

    public static void removeMember(String groupId, String member) {
        EMGroup group = change(groupId, member, false);
        for (EMGroupChangeListener listener : listeners(group, member)) {
            listener.onUserRemoved(groupId, group.getGroupName());
        }
    }

    /** Ends every membership of the group; its name stays for the conversations left behind. */
    public static void destroyGroup(String groupId) {
        EMClient client = EMClient.getInstance();
        EMGroup group = client.group(groupId);
        List<String> members;
        synchronized (client) {
            members = new ArrayList<String>(group.getMembers());
            group.getMembers().clear();
            client.save();
        }
        for (String member : members) {
            for (EMGroupChangeListener listener : listeners(group, member)) {
                listener.onGroupDestroyed(groupId, group.getGroupName());
            }
        }
    }

    /** Adds or removes the member; the group if that changed it, else null. */
    private static EMGroup change(String groupId, String member, boolean add) {
        EMClient client = EMClient.getInstance();
        synchronized (client) {
            EMGroup group = client.group(groupId);
            boolean changed = add ? !group.getMembers().contains(member) && group.getMembers().add(member)
                    : group.getMembers().remove(member);
            client.save();
            return changed ? group : null;
        }
    }

    /** The group listeners of the member's client when the group changed and it is logged in here. */
    private static List<EMGroupChangeListener> listeners(EMGroup group, String member) {
        return group != null && member.equals(EMClient.getInstance().getCurrentUser())
                ? EMClient.getInstance().groupManager().listeners()
                : Collections.<EMGroupChangeListener>emptyList();
    }
}
