/*
 * LocalBlog presents a blog being composed on the device as a Blog. A SendBlogComposer holds the
 * draft. Once a Blog is attached, most getters delegate to it; until then they fall back to the
 * composer or to fixed defaults such as "", 0, false, null or an empty list. send passes the
 * composer to SendIntentService, marking it as sending first. Only the composer and the attached
 * blog are parcelled, and two LocalBlogs are equal when their composers' ids are equal.
 */
package com.renvirio.android.model;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvirio.android.SendIntentService;
import com.renvirio.android.RenvirioApplication;
import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.composer.SendBlogComposer;

import java.util.ArrayList;
import java.util.List;

public class LocalBlog extends Blog {
	/**
	 * getLocalId, getMediaInfos, send and every blog-null branch call the composer directly, so it
	 * must be set.
	 */
	private SendBlogComposer composer;
	private Blog blog;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(composer, flags);
		dest.writeParcelable(blog, flags);
	}

	/**
	 * CREATOR is declared as Creator<Blog>, so it returns a Blog, but the object it builds is
	 * always a LocalBlog.
	 */
	public static final Parcelable.Creator<Blog> CREATOR = new Creator<Blog>() {

		@Override
		public Blog[] newArray(int size) {
			return new Blog[size];
		}

		@Override
		public Blog createFromParcel(Parcel source) {
			LocalBlog blog = new LocalBlog();
			// The Parcel finds the concrete composer class from its stored name, using
			// BaseComposer's class loader.
			blog.composer = source.readParcelable(BaseComposer.class
					.getClassLoader());
			blog.blog = source.readParcelable(Blog.class.getClassLoader());
			return blog;
		}
	};

	/**
	 * CREATOR uses this constructor and then fills both fields from the parcel.
	 */
	private LocalBlog() {
	}

	public LocalBlog(SendBlogComposer composer) {
		this.composer = composer;
	}
	
	public LocalBlog(SendBlogComposer composer, Blog blog) {
		this.composer = composer;
		this.blog = blog;
	}

	/**
	 * The local id comes from the composer, so it exists even before any blog is attached.
	 */
	public String getLocalId() {
		return composer.getId();
	}

	@Override
	public String getId() {
		// With no blog this returns "" rather than null.
		return blog == null ? "" : blog.getId();
	}

	@Override
	public int getType() {
		return blog == null ? 0 : blog.getType();
	}

	@Override
	public String getName() {
		return blog == null ? composer.getContent() : blog.getName();
	}

	@Override
	public String getTitle() {
		return blog == null ? composer.getBlogTitle() : blog.getTitle();
	}

	@Override
	public String getDetail() {
		return blog == null ? composer.getBlogDetail() : blog.getDetail();
	}

	@Override
	public List<PicInfo> getPicInfos() {
		return blog == null ? new ArrayList<PicInfo>() : blog.getPicInfos();
	}

	/**
	 * Cards come from the composer only while no blog is attached. Once a blog is set, this
	 * returns a new empty list.
	 */
	public List<Card> getCards() {
		return blog == null ? composer.getCards() : new ArrayList<Card>();
	}

	@Override
	public List<Poi> getPois() {
		return blog == null ? composer.getPois() : blog.getPois();
	}

	@Override
	public List<VideoInfo> getVideoInfos() {
		return blog == null ? new ArrayList<VideoInfo>() : blog.getVideoInfos();
	}

	@Override
	public String getPicText() {
		return blog == null ? "" : blog.getPicText();
	}

	@Override
	public List<RichInfo> getRichInfos() {
		return blog == null ? composer.getBlogRichInfos() : blog.getRichInfos();
	}

	@Override
	public long getCreated() {
		return blog == null ? composer.getCreated() : blog.getCreated();
	}

	@Override
	public int getSaveNum() {
		return blog == null ? 0 : blog.getSaveNum();
	}

	@Override
	public int getFavoriteNum() {
		return blog == null ? 0 : blog.getFavoriteNum();
	}

	@Override
	public int getReadNum() {
		return blog == null ? 0 : blog.getReadNum();
	}

	@Override
	public int getCommentNum() {
		return blog == null ? 0 : blog.getCommentNum();
	}

	@Override
	public double getLat() {
		return blog == null ? 0 : blog.getLat();
	}

	@Override
	public double getLng() {
		return blog == null ? 0 : blog.getLng();
	}

	@Override
	public String getAddress() {
		return blog == null ? "" : blog.getAddress();
	}

	@Override
	public Country getCountry() {
		// Order of choice: the blog's country first, then the composer's country, then the
		// logged-in user's country read through the application context.
		return blog == null ? (composer.getCountry() == null ? LoginUser
				.getCountry(RenvirioApplication.mContext) : composer
				.getCountry()) : blog.getCountry();
	}

	@Override
	public List<City> getCities() {
		return blog == null ? composer.getCities() : blog.getCities();
	}

	@Override
	public List<Tag> getTags() {
		return blog == null ? composer.getTags() : blog.getTags();
	}

	@Override
	public String getUrl() {
		return blog == null ? "" : blog.getUrl();
	}

	@Override
	public int getHide() {
		return blog == null ? 0 : blog.getHide();
	}

	@Override
	public boolean isSave() {
		return blog == null ? false : blog.isSave();
	}

	@Override
	public boolean isFav() {
		return blog == null ? false : blog.isFav();
	}

	@Override
	public UserInfo getUserInfo() {
		// With no blog, this returns the logged-in user only when the composer's uid equals
		// LoginUser.getId(), and null otherwise. The uid must be non-null because equals is called
		// on it.
		return blog == null ? (composer.getUid().equals(LoginUser.getId()) ? LoginUser
				.getUser(RenvirioApplication.mContext) : null) : blog
				.getUserInfo();
	}

	@Override
	public String getFirstPic() {
		return blog == null ? null : blog.getFirstPic();
	}

	@Override
	public RichInfo.Type getFirstType() {
		return blog == null ? null : blog.getFirstType();
	}

	/**
	 * This always reads the composer, even when a blog is attached, and keeps the media in their
	 * original order. For example, media of types 1, 2, 1 passed to getMediaInfos(1) give the
	 * first and third entries.
	 */
	public List<MediaInfo> getMediaInfos(int type) {
		List<MediaInfo> rst = new ArrayList<MediaInfo>();
		for (MediaInfo mediaInfo : composer.getMediaInfos()) {
			if (mediaInfo.getType() == type) {
				rst.add(mediaInfo);
			}
		}
		return rst;
	}

	public void send(Context context) {
		// The sending state is set before startService, so a second call while sending is under
		// way starts nothing.
		if (!composer.isSendingState()) {
			composer.setSendingState();

			Intent intent = new Intent(context, SendIntentService.class);
			intent.putExtra("composer", composer);
			context.startService(intent);
		}
	}

	@Override
	public boolean equals(Object o) {
		// Two LocalBlogs are compared by local id; any other object is compared with Blog's
		// equals.
		if (o instanceof LocalBlog) {
			LocalBlog other = (LocalBlog) o;
			return this.getLocalId().equals(other.getLocalId());
		}
		return super.equals(o);
	}

}
