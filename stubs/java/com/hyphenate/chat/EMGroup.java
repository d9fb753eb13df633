// Stands in for the chat SDK's group: its id, name, owner, members and who blocked its messages.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private String groupId;
    private String groupName;
    private String owner;
    private List<String> members = new ArrayList<String>();
    private List<String> blockedBy = new ArrayList<String>();

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    String getOwner() {
        return owner;
    }

    void setOwner(String owner) {
        this.owner = owner;
    }

    List<String> getMembers() {
        return members;
    }

    List<String> getBlockedBy() {
        return blockedBy;
    }

    public boolean isMsgBlocked() {
        // Read from a local list here; the SDK takes this flag from server group data.
        return blockedBy.contains(EMClient.getInstance().getCurrentUser());
    }
}
