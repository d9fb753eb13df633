/*
 * Links a user's info to a group id and an owner string, and is parcelled in the order groupid,
 * owner, userinfo so that createFromParcel can read it back. Two members are equal when their user
 * info is equal.
 */
package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMember extends NetBean implements Parcelable {

	private String groupid;
	private String owner;
	private UserInfo userinfo;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupid);
		dest.writeString(owner);
		dest.writeParcelable(getUserInfo(), flags);
	}

	public static final Parcelable.Creator<GroupMember> CREATOR = new Creator<GroupMember>() {

		@Override
		public GroupMember[] newArray(int size) {
			return new GroupMember[size];
		}

		@Override
		public GroupMember createFromParcel(Parcel source) {
			GroupMember groupMember = new GroupMember();
			groupMember.groupid = source.readString();
			groupMember.owner = source.readString();
			// UserInfo's class loader lets the Parcel rebuild the stored user object.
			groupMember.setUserInfo(source.readParcelable(UserInfo.class
					.getClassLoader()));
			return groupMember;
		}
	};

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public UserInfo getUserInfo() {
		return userinfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userinfo = userInfo;
	}

	@Override
	public boolean equals(Object o) {
		// groupid and owner are ignored here. The other member's userinfo must be non-null, so two
		// members that both have null userinfo are not equal, and a null userinfo on the other
		// side always gives false.
		if (o instanceof GroupMember) {
			GroupMember groupMember = (GroupMember) o;
			if (groupMember.getUserInfo() != null) {
				return groupMember.getUserInfo().equals(this.userinfo);
			}
		}
		return false;
	}

}
