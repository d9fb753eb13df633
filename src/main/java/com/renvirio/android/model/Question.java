package com.renvirio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A question of a traveller. created is in seconds; reply and belong are "t" or "f".
 */
public class Question extends NetBean implements Parcelable {

    private String id;
    private String title;
    private String detail;
    private long created;
    private UserInfo userinfo;
    private PicInfo pic_info;
    private AudioInfo audio_info;
    private String address;
    private String ipaddr;
    private double lat;
    private double lng;
    private int reward;
    private int answer_num;
    private int save_num;
    private int is_save;
    private String reply;
    private String belong;
    private int attr;
    private int mark;
    private int status;
    private String platform;
    private Source source;
    private String tags;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeLong(created);
        dest.writeParcelable(userinfo, flags);
        dest.writeParcelable(pic_info, flags);
        dest.writeParcelable(audio_info, flags);
        dest.writeString(address);
        dest.writeString(ipaddr);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(reward);
        dest.writeInt(answer_num);
        dest.writeInt(save_num);
        dest.writeInt(is_save);
        dest.writeString(reply);
        dest.writeString(belong);
        dest.writeInt(attr);
        dest.writeInt(mark);
        dest.writeInt(status);
        dest.writeString(platform);
        dest.writeParcelable(source, flags);
        dest.writeString(tags);
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }

        @Override
        public Question createFromParcel(Parcel source) {
            Question item = new Question();
            item.id = source.readString();
            item.title = source.readString();
            item.detail = source.readString();
            item.created = source.readLong();
            item.userinfo = source.readParcelable(UserInfo.class.getClassLoader());
            item.pic_info = source.readParcelable(PicInfo.class.getClassLoader());
            item.audio_info = source.readParcelable(AudioInfo.class.getClassLoader());
            item.address = source.readString();
            item.ipaddr = source.readString();
            item.lat = source.readDouble();
            item.lng = source.readDouble();
            item.reward = source.readInt();
            item.answer_num = source.readInt();
            item.save_num = source.readInt();
            item.is_save = source.readInt();
            item.reply = source.readString();
            item.belong = source.readString();
            item.attr = source.readInt();
            item.mark = source.readInt();
            item.status = source.readInt();
            item.platform = source.readString();
            item.source = source.readParcelable(Source.class.getClassLoader());
            item.tags = source.readString();
            return item;
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public long getCreated() {
        return created;
    }

    public UserInfo getUserInfo() {
        return userinfo;
    }

    public PicInfo getPicInfo() {
        return pic_info;
    }

    public AudioInfo getAudioInfo() {
        return audio_info;
    }

    public String getAddress() {
        return address;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getReward() {
        return reward;
    }

    public int getAnswerNum() {
        return answer_num;
    }

    public void setAnswerNum(int answer_num) {
        this.answer_num = answer_num;
    }

    public int getSaveNum() {
        return save_num;
    }

    public void setSaveNum(int save_num) {
        this.save_num = save_num;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public int getAttr() {
        return attr;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getStatus() {
        return status;
    }

    public String getPlatform() {
        return platform;
    }

    public Source getSource() {
        return source;
    }

    public String getTags() {
        return tags;
    }

    public boolean isReply() {
        return "t".equals(reply);
    }

    public boolean isSave() {
        return is_save == 1;
    }

    public void setSave(boolean save) {
        is_save = save ? 1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Question && id != null && id.equals(((Question) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * A voice recording attached to the question.
     */
    public static class AudioInfo extends NetBean implements Parcelable {
        private String url;
        private int duration;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(duration);
        }

        public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {

            @Override
            public AudioInfo[] newArray(int size) {
                return new AudioInfo[size];
            }

            @Override
            public AudioInfo createFromParcel(Parcel source) {
                AudioInfo info = new AudioInfo();
                info.url = source.readString();
                info.duration = source.readInt();
                return info;
            }
        };

        public String getUrl() {
            return url;
        }

        public int getDuration() {
            return duration;
        }
    }

    /**
     * The partner company a question came from.
     */
    public static class Source extends NetBean implements Parcelable {
        private String company_name;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(company_name);
        }

        public static final Creator<Source> CREATOR = new Creator<Source>() {

            @Override
            public Source[] newArray(int size) {
                return new Source[size];
            }

            @Override
            public Source createFromParcel(Parcel source) {
                Source item = new Source();
                item.company_name = source.readString();
                return item;
            }
        };

        public String getCompanyName() {
            return company_name;
        }
    }
}
