/*
 * Represents a blog comment with its id, text, creation time, the blog it belongs to and the
 * commenting user. It is Parcelable, so it can pass between Android components. writeToParcel and
 * CREATOR must handle the fields in the same order, because a Parcel stores values only by
 * position.
 */
package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BlogComment extends NetBean implements Parcelable {

    private String comment_id;
    private String comment;
    private long created;
    private Blog local;
    private UserInfo userinfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comment_id);
        dest.writeString(comment);
        dest.writeLong(created);
        // The blog and the user are written as nested Parcelables, and either may be null.
        dest.writeParcelable(local, flags);
        dest.writeParcelable(userinfo, flags);
    }

    public static final Creator<BlogComment> CREATOR = new Creator<BlogComment>() {

        @Override
        public BlogComment[] newArray(int size) {
            return new BlogComment[size];
        }

        @Override
        public BlogComment createFromParcel(Parcel source) {
            BlogComment comment = new BlogComment();
            comment.comment_id = source.readString();
            comment.comment = source.readString();
            comment.created = source.readLong();
            // The Blog and UserInfo class loaders let the nested objects be rebuilt. Reads mirror
            // the write order: id, comment, created, blog, user.
            comment.local = source.readParcelable(Blog.class.getClassLoader());
            comment.userinfo = source
                    .readParcelable(UserInfo.class.getClassLoader());
            return comment;
        }
    };

    public String getId() {
        return comment_id;
    }

    public void setId(String id) {
        this.comment_id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * The blog is stored in the field named local.
     */
    public Blog getBlog() {
        return local;
    }

    public void setBlog(Blog blog) {
        this.local = blog;
    }

    public UserInfo getUserInfo() {
        return userinfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userinfo = userInfo;
    }
}
