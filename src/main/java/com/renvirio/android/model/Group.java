/*
 * Group carries one group's data as decoded by Gson and as passed between Android components
 * through a Parcel. writeToParcel and CREATOR.createFromParcel move the same fields in the same
 * order, and the reader assigns them straight into a new instance. Flag fields are stored as a
 * string or an int but exposed as booleans through isPublic, isIngroup, isOfficial and their
 * setters. Two groups are equal when their ids are equal.
 */
package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Group extends NetBean implements Parcelable {

	private String id;
	private String groupid;
	private String groupname;
	private String descscription;
	/**
	 * "public" is a reserved word in Java, so the field takes another name and the annotation maps
	 * the JSON key onto it.
	 */
	@SerializedName("public")
	private String grouppublic;
	private int maxusers;
	private String owner;
	private Country country;
	private long created;
	private String pic;
	private String cate;
	private int affiliations;
	/**
	 * Only 1 reads as true in isIngroup, and the same holds for official; 0, 2 or any other value
	 * reads as false.
	 */
	private int ingroup;
	private int official;
	private UserInfo createrinfo;
	private List<UserInfo> members;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel field for field: adding a field on one side
		// only shifts every later read.
		dest.writeString(id);
		dest.writeString(groupid);
		dest.writeString(groupname);
		dest.writeString(descscription);
		dest.writeString(grouppublic);
		dest.writeInt(maxusers);
		dest.writeString(owner);
		dest.writeParcelable(country, flags);
		dest.writeLong(created);
		dest.writeString(pic);
		dest.writeString(cate);
		dest.writeInt(affiliations);
		dest.writeInt(ingroup);
		dest.writeInt(official);
		dest.writeParcelable(createrinfo, flags);
		// writeList records each element's type, and readArrayList below reads the list back as an
		// ArrayList using UserInfo's class loader.
		dest.writeList(members);
	}

	public static final Parcelable.Creator<Group> CREATOR = new Creator<Group>() {

		@Override
		public Group[] newArray(int size) {
			return new Group[size];
		}

		@Override
		public Group createFromParcel(Parcel source) {
			Group group = new Group();
			group.id = source.readString();
			group.groupid = source.readString();
			group.groupname = source.readString();
			group.descscription = source.readString();
			group.grouppublic = source.readString();
			group.maxusers = source.readInt();
			group.owner = source.readString();
			// The class loader lets the Parcel find Country from the class name that
			// writeParcelable stored.
			group.country = source.readParcelable(Country.class
					.getClassLoader());
			group.created = source.readLong();
			group.pic = source.readString();
			group.cate = source.readString();
			group.affiliations = source.readInt();
			group.ingroup = source.readInt();
			group.official = source.readInt();
			group.createrinfo = source.readParcelable(UserInfo.class
					.getClassLoader());
			group.members = source.readArrayList(UserInfo.class
					.getClassLoader());
			return group;
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getDescscription() {
		return descscription;
	}

	public void setDescscription(String descscription) {
		this.descscription = descscription;
	}

	/**
	 * Only the exact lowercase string "true" counts, so null, "1" or "TRUE" all give false.
	 */
	public boolean isPublic() {
		return "true".equals(grouppublic);
	}

	public void setPublic(boolean isPublic) {
		grouppublic = isPublic ? "true" : "false";
	}

	public int getMaxusers() {
		return maxusers;
	}

	public void setMaxusers(int maxusers) {
		this.maxusers = maxusers;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public int getAffiliations() {
		return affiliations;
	}

	public void setAffiliations(int affiliations) {
		this.affiliations = affiliations;
	}

	public boolean isIngroup() {
		return ingroup == 1;
	}

	public void setIngroup(boolean isIngroup) {
		ingroup = isIngroup ? 1 : 0;
	}

	public boolean isOfficial() {
		return official == 1;
	}

	public void setOfficial(boolean isOfficial) {
		official = isOfficial ? 1 : 0;
	}

	public UserInfo getCreaterinfo() {
		return createrinfo;
	}

	public void setCreaterinfo(UserInfo createrinfo) {
		this.createrinfo = createrinfo;
	}

	/**
	 * When members is null a new empty list is returned, so adding to that list does not store
	 * anything in the group.
	 */
	public List<UserInfo> getMembers() {
		return members == null ? new ArrayList<UserInfo>() : members;
	}

	public void setMembers(List<UserInfo> members) {
		this.members = members;
	}

	@Override
	public boolean equals(Object o) {
		// Only ids are compared, and this group's id must be non-null because equals is called on
		// it directly.
		if (o instanceof Group) {
			Group group = (Group) o;
			return getId().equals(group.getId());
		}
		return false;
	}
}
