/*
 * Holds one entry with author, content, points, read count and creation and timing data. It is
 * parcelled for passing between components, and two entries match by id. The getters give the
 * snake_case fields camelCase names, and getId and setId read and write benefit_id.
 */
package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Groupon extends NetBean implements Parcelable, Cloneable {

	/**
	 * benefit_id is the id behind getId, setId and equals.
	 */
	private String benefit_id;
	private String author;
	private String author_url;
	private String author_id;
	private String title;
	private String detail;
	private String pic;
	private String url;
	private int points;
	private long created;
	/**
	 * The start and end times are kept as text, whereas created is a long.
	 */
	private String start_time_str;
	private String end_time_str;
	private int read_num;

	public String getId() {
		return benefit_id;
	}

	public void setId(String id) {
		this.benefit_id = id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorId() {
		return author_id;
	}

	public void setAuthorId(String author_id) {
		this.author_id = author_id;
	}

	public String getAuthorUrl() {
		return author_url;
	}

	public void setAuthorUrl(String author_url) {
		this.author_url = author_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getStartTimeStr() {
		return start_time_str;
	}

	public void setStartTimeStr(String start_time_str) {
		this.start_time_str = start_time_str;
	}

	public String getEndTimeStr() {
		return end_time_str;
	}

	public void setEndTimeStr(String end_time_str) {
		this.end_time_str = end_time_str;
	}

	public int getReadNum() {
		return read_num;
	}

	public void setReadNum(int read_num) {
		this.read_num = read_num;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// author_id is written before author_url, which differs from the order the fields are
		// declared in. createFromParcel reads in this same order, so both sides must change
		// together.
		dest.writeString(benefit_id);
		dest.writeString(author);
		dest.writeString(author_id);
		dest.writeString(author_url);
		dest.writeString(title);
		dest.writeString(detail);
		dest.writeString(pic);
		dest.writeString(url);
		dest.writeInt(points);
		dest.writeLong(created);
		dest.writeString(start_time_str);
		dest.writeString(end_time_str);
		dest.writeInt(read_num);
	}

	public static final Parcelable.Creator<Groupon> CREATOR = new Creator<Groupon>() {

		@Override
		public Groupon[] newArray(int size) {
			return new Groupon[size];
		}

		@Override
		public Groupon createFromParcel(Parcel source) {
			// Fields are assigned directly on a fresh instance, bypassing the setters.
			Groupon groupon = new Groupon();
			groupon.benefit_id = source.readString();
			groupon.author = source.readString();
			groupon.author_id = source.readString();
			groupon.author_url = source.readString();
			groupon.title = source.readString();
			groupon.detail = source.readString();
			groupon.pic = source.readString();
			groupon.url = source.readString();
			groupon.points = source.readInt();
			groupon.created = source.readLong();
			groupon.start_time_str = source.readString();
			groupon.end_time_str = source.readString();
			groupon.read_num = source.readInt();
			return groupon;
		}
	};

	@Override
	public boolean equals(Object o) {
		if (o instanceof Groupon) {
			Groupon groupon = (Groupon) o;
			// A null id on the other side gives false, even when the other object is this one.
			// Otherwise the ids are compared with String.equals.
			if (groupon.getId() != null) {
				return groupon.getId().equals(getId());
			}
		}
		return false;
	}

}
