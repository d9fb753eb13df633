/*
 * Plain holder for one contact or group request, filled field by field through setters. Its status
 * is one of the two InviteMesageStatus values, and of its fields only the sender can be read back
 * through a getter.
 */
package com.renvirio.android.domain;

/**
 * A contact or group request: who sent it, for which group, why, and how it stands.
 */
public class InviteMessage {

    public enum InviteMesageStatus {
        /** someone asked to join a group of ours */
        BEAPPLYED,
        /** the sender became a contact */
        AGREED
    }

    private String from;
    private long time;
    private String groupId;
    private String groupName;
    private String reason;
    private InviteMesageStatus status;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }
}
