/*
 * Base state of a composer: the author, text, state, time, country, and the lists of cities, tags,
 * cards, media and places, plus the abstract hooks each kind fills in for its screen and for
 * sending. A composer is made by ComposerFactory, set up by init when new, and moved through the
 * states with setSendingState and setState. saveDraft and removeDraft keep the copy in
 * ComposerCenter in step. Parcelling writes the type value first and then the fields through
 * write, and CREATOR reads them back in that order through read, so subclasses extend both
 * methods.
 */
package com.renvirio.android.composer;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renvirio.android.BaseActivity;
import com.renvirio.android.R;
import com.renvirio.android.RenvirioApplication;
import com.renvirio.android.center.ComposerCenter;
import com.renvirio.android.model.Card;
import com.renvirio.android.model.City;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.MediaInfo;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.Tag;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Something the user writes and sends. It is kept as a draft on the device (ComposerCenter) until
 * it has been sent, and travels between screens and SendIntentService as a parcel.
 *
 * States: 0 edited draft, 1 sending, 2 failed, 3 sending again after a failure, 4 sent.
 */
public abstract class BaseComposer implements Parcelable {

    /**
     * The int values are what writeToParcel stores and what the composer_type intent extra
     * carries. Changing one makes saved drafts read back as another type or as none.
     */
    public enum ComposerType {
        SEND_ANSWER(1), SEND_BLOG(2);

        private final int value;

        ComposerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The type of value, or null for an unknown value.
         */
        public static ComposerType getType(int value) {
            for (ComposerType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    // set by ComposerFactory, which makes every composer
    ComposerType type;

    protected String id;
    protected String uid;
    protected String content;
    /**
     * One of 0 to 4 as listed above. After init, only setState, setSendingState and read change
     * it.
     */
    protected int state;
    /**
     * Seconds since the epoch, not milliseconds.
     */
    protected long created;
    protected Country country;
    protected List<City> cities;
    protected List<Tag> tags;
    protected List<Card> cards;
    protected List<MediaInfo> mediaInfos;
    protected List<Poi> pois;

    public abstract boolean showAddCities();

    public abstract String getTitle(Context context);

    public abstract String getHint(Context context);

    public abstract int getMaxLenth();

    public abstract boolean isToolbarVisiable();

    public abstract boolean isTagVisiable();

    public abstract boolean isLocationVisiable();

    public abstract boolean isCardVisiable();

    public abstract boolean isPoiVisiable();

    public abstract boolean isProductVisiable();

    public abstract boolean isVoiceVisiable();

    public abstract boolean isPhraseVisiable();

    public abstract boolean isCityEnabled();

    public abstract String getSendContent(Context context);

    public abstract void back(BaseActivity activity);

    public abstract void publish(BaseActivity activity);

    /**
     * Does the network work; SendIntentService calls it on its worker thread.
     */
    public abstract void send(Context context);

    /**
     * Sets up a new composer from the intent that opened the composing screen. Lists that a
     * subclass has already filled are kept.
     */
    public void init(Context context, Intent intent) {
        // Each new composer gets a fresh random id. It is the key DraftDao stores the draft under,
        // so a draft keeps it across saves.
        id = UUID.randomUUID().toString();
        uid = LoginUser.getId();
        created = System.currentTimeMillis() / 1000;
        country = LoginUser.getCountry(context);
        // Cities, tags and cards are replaced with empty lists even if a subclass set them
        // earlier.
        cities = new ArrayList<City>();
        tags = new ArrayList<Tag>();
        cards = new ArrayList<Card>();
        if (mediaInfos == null) {
            mediaInfos = new ArrayList<MediaInfo>();
        }
        if (pois == null) {
            pois = new ArrayList<Poi>();
        }
    }

    protected boolean checkValid(Context context) {
        // An empty uid means no user was logged in at init. The user is sent to log in and the
        // caller should stop.
        if (TextUtils.isEmpty(uid)) {
            ErrorToast.getInstance().showErrorMessage(R.string.message_no_login);
            Utils.login(context);
            return false;
        }
        return true;
    }

    public void saveDraft() {
        // Uses the application context, so no screen context is needed.
        ComposerCenter.getInstance().saveDraft(RenvirioApplication.mContext, this);
    }

    public void removeDraft() {
        ComposerCenter.getInstance().removeDraft(RenvirioApplication.mContext, this);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSendingState() {
        // Both the first send (1) and a resend after a failure (3) count as sending.
        return state == 1 || state == 3;
    }

    /**
     * A failed composer that is sent again keeps the failed look while sending (state 3).
     */
    public void setSendingState() {
        // For example, state 2 gives 3, while 0, 1, 3 or 4 give 1.
        state = state == 2 ? 3 : 1;
    }

    public ComposerType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        // Never null: a composer without text gives an empty string.
        return content == null ? "" : content;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public List<City> getCities() {
        return cities;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public List<Card> getCards() {
        return cards;
    }

    public List<MediaInfo> getMediaInfos() {
        return mediaInfos;
    }

    public List<Poi> getPois() {
        return pois;
    }

    // server ids of the pictures (type 0), comma-separated
    protected String getPicIdsString(List<MediaInfo> mediaInfos) {
        return getMediaIdsString(mediaInfos, true);
    }

    // server ids of the videos (any type but 0), comma-separated
    protected String getVideoIdsString(List<MediaInfo> mediaInfos) {
        return getMediaIdsString(mediaInfos, false);
    }

    /**
     * Media are sorted by whether their type is 0. For types 0, 1, 0 with ids a, b, c, pictures
     * give "a,c" and videos give "b". An empty list gives an empty string, and a null list throws
     * NullPointerException in the loop.
     */
    private String getMediaIdsString(List<MediaInfo> mediaInfos, boolean pictures) {
        List<String> ids = new ArrayList<String>();
        for (MediaInfo mediaInfo : mediaInfos) {
            if ((mediaInfo.getType() == 0) == pictures) {
                ids.add(mediaInfo.getMediaId());
            }
        }
        return TextUtils.join(",", ids);
    }

    protected String getCitiesString(List<City> cities) {
        List<String> names = new ArrayList<String>();
        for (City city : cities) {
            // Joins each city's getCityNameCn value with commas; an empty list gives an empty
            // string.
            names.add(city.getCityNameCn());
        }
        return TextUtils.join(",", names);
    }

    protected String getTagsString(List<Tag> tags) {
        List<String> ids = new ArrayList<String>();
        for (Tag tag : tags) {
            // Tag ids become decimal strings, so ids 3 and 12 give "3,12".
            ids.add(String.valueOf(tag.getId()));
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Reads the fields in the order write wrote them; subclasses read their own after these.
     */
    @SuppressWarnings("unchecked")
    protected void read(Parcel in) {
        // The same loader is used for every list, so the models in them must be loadable by it.
        ClassLoader loader = BaseComposer.class.getClassLoader();
        // A field added to read but not to write, or in another position, shifts every later read.
        // Drafts stored by DraftDao in the old layout then fail to read and are skipped.
        id = in.readString();
        uid = in.readString();
        content = in.readString();
        state = in.readInt();
        created = in.readLong();
        country = in.readParcelable(loader);
        cities = in.readArrayList(loader);
        tags = in.readArrayList(loader);
        cards = in.readArrayList(loader);
        mediaInfos = in.readArrayList(loader);
        pois = in.readArrayList(loader);
    }

    protected void write(Parcel dest, int flags) {
        // The type value is not written here; writeToParcel puts it before these fields.
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(content);
        dest.writeInt(state);
        dest.writeLong(created);
        dest.writeParcelable(country, flags);
        dest.writeList(cities);
        dest.writeList(tags);
        dest.writeList(cards);
        dest.writeList(mediaInfos);
        dest.writeList(pois);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The type goes first, so that CREATOR knows which composer to build.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type must be set, which ComposerFactory.create does for every composer it makes.
        dest.writeInt(type.getValue());
        write(dest, flags);
    }

    public static final Creator<BaseComposer> CREATOR = new Creator<BaseComposer>() {

        @Override
        public BaseComposer[] newArray(int size) {
            return new BaseComposer[size];
        }

        @Override
        public BaseComposer createFromParcel(Parcel source) {
            // An unknown type value gives a null composer from the factory, so read throws
            // NullPointerException, which DraftDao.get catches before skipping the draft. The
            // composer is built without init, so its id, state and time come only from the parcel.
            BaseComposer composer = ComposerFactory.create(ComposerType.getType(source.readInt()));
            composer.read(source);
            return composer;
        }
    };
}
