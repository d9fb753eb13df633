/*
 * Carries a blog's fields as the server sends them and passes the blog between screens as a
 * Parcelable. The body is rebuilt on demand: getRichInfos hands pic_text and the picture, video
 * and poi lists to RichInfo.parse, and getFirstPic, getFirstType and getCoverPic all derive from
 * that parse. List getters never return null, the 0/1 flags are read and written as booleans, and
 * identity for equals and hashCode is the id alone.
 */
package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A travel blog as the server sends it. Its body is pic_text, an ordered list of entries (see RichInfo.createText) whose pictures, videos and pois are in pic_infos, video_infos and pois; the server puts a copy of the cover entry first, which the blog's page leaves out.
 */
public class Blog extends NetBean implements Parcelable {

    private String id;
    private int type;
    private String name;
    private String title;
    private String detail;
    private String pic_text;
    private List<PicInfo> pic_infos;
    private List<VideoInfo> video_infos;
    private List<Poi> pois;
    private String cover_pic;
    private long created;
    private int save_num;
    private int favorite_num;
    private int read_num;
    private int comment_num;
    private double lat;
    private double lng;
    private String address;
    private Country country;
    private List<City> cities;
    private List<Tag> tags;
    private String url;
    private int hide;
    private int is_save;
    private int is_fav;
    private UserInfo userinfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that createFromParcel must read back exactly.
        // Adding, removing or reordering a field here needs the same change there, or every later
        // field is read from the wrong position.
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeString(pic_text);
        // writeList keeps a null list as null, so a blog without pictures comes back with a null
        // field, and the getters' fallback still applies.
        dest.writeList(pic_infos);
        dest.writeList(video_infos);
        dest.writeList(pois);
        dest.writeString(cover_pic);
        dest.writeLong(created);
        dest.writeInt(save_num);
        dest.writeInt(favorite_num);
        dest.writeInt(read_num);
        dest.writeInt(comment_num);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(address);
        // country and userinfo are written as Parcelables together with their class and are read
        // back through their own class loaders.
        dest.writeParcelable(country, flags);
        dest.writeList(cities);
        dest.writeList(tags);
        dest.writeString(url);
        dest.writeInt(hide);
        dest.writeInt(is_save);
        dest.writeInt(is_fav);
        dest.writeParcelable(userinfo, flags);
    }

    /**
     * Rebuilds a Blog by reading the fields in the same order that writeToParcel wrote them.
     */
    public static final Creator<Blog> CREATOR = new Creator<Blog>() {

        @Override
        public Blog[] newArray(int size) {
            return new Blog[size];
        }

        @Override
        public Blog createFromParcel(Parcel source) {
            Blog item = new Blog();
            item.id = source.readString();
            item.type = source.readInt();
            item.name = source.readString();
            item.title = source.readString();
            item.detail = source.readString();
            item.pic_text = source.readString();
            // Each list is read as an ArrayList using its element class's loader, so the
            // Parcelable elements can be recreated.
            item.pic_infos = source.readArrayList(PicInfo.class.getClassLoader());
            item.video_infos = source.readArrayList(VideoInfo.class.getClassLoader());
            item.pois = source.readArrayList(Poi.class.getClassLoader());
            item.cover_pic = source.readString();
            item.created = source.readLong();
            item.save_num = source.readInt();
            item.favorite_num = source.readInt();
            item.read_num = source.readInt();
            item.comment_num = source.readInt();
            item.lat = source.readDouble();
            item.lng = source.readDouble();
            item.address = source.readString();
            item.country = source.readParcelable(Country.class.getClassLoader());
            item.cities = source.readArrayList(City.class.getClassLoader());
            item.tags = source.readArrayList(Tag.class.getClassLoader());
            item.url = source.readString();
            item.hide = source.readInt();
            item.is_save = source.readInt();
            item.is_fav = source.readInt();
            item.userinfo = source.readParcelable(UserInfo.class.getClassLoader());
            return item;
        }
    };

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getPicText() {
        return pic_text;
    }

    public long getCreated() {
        return created;
    }

    public int getSaveNum() {
        return save_num;
    }

    public void setSaveNum(int save_num) {
        this.save_num = save_num;
    }

    public int getFavoriteNum() {
        return favorite_num;
    }

    public void setFavoriteNum(int favorite_num) {
        this.favorite_num = favorite_num;
    }

    public int getReadNum() {
        return read_num;
    }

    public int getCommentNum() {
        return comment_num;
    }

    public void setCommentNum(int comment_num) {
        this.comment_num = comment_num;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public Country getCountry() {
        return country;
    }

    public String getUrl() {
        return url;
    }

    public int getHide() {
        return hide;
    }

    public UserInfo getUserInfo() {
        return userinfo;
    }

    /**
     * A null list comes back as a new empty list that is not stored, so adding to that result does
     * not change the blog.
     */
    public List<PicInfo> getPicInfos() {
        return pic_infos == null ? new ArrayList<PicInfo>() : pic_infos;
    }

    public List<VideoInfo> getVideoInfos() {
        return video_infos == null ? new ArrayList<VideoInfo>() : video_infos;
    }

    public List<Poi> getPois() {
        return pois == null ? new ArrayList<Poi>() : pois;
    }

    public List<City> getCities() {
        return cities == null ? new ArrayList<City>() : cities;
    }

    public List<Tag> getTags() {
        return tags == null ? new ArrayList<Tag>() : tags;
    }

    /**
     * Parses afresh on every call, so a caller that needs several derived values parses the body
     * several times.
     */
    public List<RichInfo> getRichInfos() {
        return RichInfo.parse(getPicText(), getPicInfos(), getVideoInfos(), getPois());
    }

    /**
     * The URL of the picture of the first picture or video entry, or null when there is none.
     */
    public String getFirstPic() {
        // Stops at the first entry that is a picture or a video. For entries text, then a video
        // without a picture, then a picture, the result is null, because the video is reached
        // first.
        for (RichInfo richInfo : getRichInfos()) {
            if (richInfo.getType() == RichInfo.Type.PIC) {
                return ((RichMediaInfo) richInfo).getPicInfo().getPic();
            } else if (richInfo.getType() == RichInfo.Type.VIDEO) {
                PicInfo pic = ((RichVideoInfo) richInfo).getVideoInfo().getPic();
                return pic == null ? null : pic.getPic();
            }
        }
        return null;
    }

    public RichInfo.Type getFirstType() {
        List<RichInfo> richInfos = getRichInfos();
        // Null when the body parses to no entries.
        return richInfos.isEmpty() ? null : richInfos.get(0).getType();
    }

    /**
     * The URL of the cover the author chose, else of the first picture.
     */
    public String getCoverPic() {
        // An empty cover_pic counts as none, so both null and an empty string fall back to
        // getFirstPic.
        return !TextUtils.isEmpty(cover_pic) ? cover_pic : getFirstPic();
    }

    public boolean isSave() {
        // Only 1 reads as true; setSave and setFav write 1 or 0.
        return is_save == 1;
    }

    public void setSave(boolean save) {
        is_save = save ? 1 : 0;
    }

    public boolean isFav() {
        return is_fav == 1;
    }

    public void setFav(boolean fav) {
        is_fav = fav ? 1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two blogs match only by the same non-empty id; all other fields are ignored.
        return o instanceof Blog && !TextUtils.isEmpty(getId())
                && getId().equals(((Blog) o).getId());
    }

    @Override
    public int hashCode() {
        // Uses the id's hash, or 0 for a null id, in line with equals, which compares ids only.
        return getId() == null ? 0 : getId().hashCode();
    }
}
