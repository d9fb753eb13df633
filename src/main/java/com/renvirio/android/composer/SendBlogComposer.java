/*
 * Composes a blog post from a title, a detail text and an ordered list of rich items (pictures,
 * videos and POIs), then publishes it in the background. blogRichInfos holds the display order,
 * while the inherited mediaInfos and pois lists hold the same media and POI objects in matching
 * relative order; every edit method changes the rich list and the matching backing list together.
 * publish validates the post and puts this composer into an intent for SendIntentService. send
 * then uploads any media still lacking a server id and posts the blog through
 * NetRequest.sendLocal, broadcasting success or failure and removing or saving the draft.
 */
package com.renvirio.android.composer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;

import com.renvirio.android.BaseActivity;
import com.renvirio.android.R;
import com.renvirio.android.SendIntentService;
import com.renvirio.android.center.ComposerCenter;
import com.renvirio.android.db.MediaInfoDao;
import com.renvirio.android.dialog.TMenuDialog;
import com.renvirio.android.model.BlogResult;
import com.renvirio.android.model.MediaInfo;
import com.renvirio.android.model.MediaInfoResult;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.RichInfo;
import com.renvirio.android.model.RichMediaInfo;
import com.renvirio.android.model.RichPoiInfo;
import com.renvirio.android.model.RichVideoInfo;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.LogUtils;
import com.renvirio.android.util.PointsToast;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SendBlogComposer extends BaseComposer {

    private String blogTitle;
    private String blogDetail;
    /**
     * Display order of the post's items; each PIC, VIDEO or POI entry wraps an object that must
     * also be present in mediaInfos or pois, because the edit methods look it up there with
     * indexOf.
     */
    private List<RichInfo> blogRichInfos;

    /**
     * Set to true in init; the Save action of the quit dialog broadcasts a draft delete first only
     * when this is false.
     */
    private boolean isNew;

    @Override
    public void init(Context context, Intent intent) {
        // blogRichInfos and pois are created only when still null, so lists already on this object
        // are kept and the intent's media are appended to them.
        isNew = true;

        mediaInfos = intent.getParcelableArrayListExtra("media_infos");
        if (mediaInfos == null) {
            mediaInfos = new ArrayList<MediaInfo>();
        }

        if (blogRichInfos == null) {
            blogRichInfos = new ArrayList<RichInfo>();
        }
        if (pois == null) {
            pois = new ArrayList<Poi>();
        }
        // media type 0 is a picture, 1 is a video
        for (MediaInfo mediaInfo : mediaInfos) {
            if (mediaInfo.getType() == 0) {
                RichMediaInfo richMediaInfo = new RichMediaInfo(mediaInfo);
                richMediaInfo.setMediaInfo(mediaInfo);
                blogRichInfos.add(richMediaInfo);
            } else if (mediaInfo.getType() == 1) {
                RichVideoInfo richVideoInfo = new RichVideoInfo(mediaInfo);
                richVideoInfo.setMediaInfo(mediaInfo);
                blogRichInfos.add(richVideoInfo);
            }
        }
        // The base init runs only after all three lists are non-null.
        super.init(context, intent);
    }

    @Override
    public boolean showAddCities() {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.titlebar_send_blog);
    }

    @Override
    public String getHint(Context context) {
        return "";
    }

    @Override
    public int getMaxLenth() {
        return 0;
    }

    @Override
    public boolean isToolbarVisiable() {
        return true;
    }

    @Override
    public boolean isTagVisiable() {
        return true;
    }

    @Override
    public boolean isLocationVisiable() {
        return false;
    }

    @Override
    public boolean isCardVisiable() {
        return false;
    }

    @Override
    public boolean isPoiVisiable() {
        return true;
    }

    @Override
    public boolean isProductVisiable() {
        return false;
    }

    @Override
    public boolean isVoiceVisiable() {
        return false;
    }

    @Override
    public boolean isPhraseVisiable() {
        return false;
    }

    @Override
    public boolean isCityEnabled() {
        return true;
    }

    @Override
    public String getSendContent(Context context) {
        return content;
    }

    @Override
    public void back(BaseActivity activity) {
        showQuitDialog(activity);
    }

    /**
     * Validation comes first; the sending state is set before the composer is put into the intent,
     * so the service gets it in that state, and the editor closes with RESULT_OK without waiting
     * for the upload.
     */
    @Override
    public void publish(BaseActivity activity) {
        if (checkValid(activity)) {
            setSendingState();
            Utils.sendBlogSendBroadcast(activity, this);
            Intent intent = new Intent(activity, SendIntentService.class);
            intent.putExtra("composer", this);
            activity.startService(intent);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Synchronized so two sends on one composer cannot upload and post at the same time; the draft
     * is saved before any network call so the post survives a failure.
     */
    @Override
    public synchronized void send(Context context) {
        saveDraft();
        try {
            MediaInfoResult mediaInfoResult;
            // upload any media that has no server id yet
            for (MediaInfo mediaInfo : mediaInfos) {
                if (TextUtils.isEmpty(mediaInfo.getMediaId())) {
                    if (mediaInfo.getType() == 0) {
                        mediaInfoResult = NetRequest.addLocalPic(context, mediaInfo.getPath());
                    } else {
                        mediaInfoResult = NetRequest.uploadVideo(context, mediaInfo.getPath());
                    }
                    if (mediaInfoResult.isSuccessful()) {
                        mediaInfo.setMediaId(mediaInfoResult.getId());
                        MediaInfoDao.update(context, mediaInfo.getId(), mediaInfo.getMediaId());
                    } else {
                        // The first failed upload stops the whole send: state 2, failure
                        // broadcast, draft saved, and the blog is not posted.
                        setState(2);
                        Utils.sendBlogSendFailedBroadcast(context, this);
                        saveDraft();
                        return;
                    }
                }
            }

            // Runs only after every media item has an id; its result is used only to build the
            // rich text argument.
            List<RichInfo> richInfos = RichInfo.replace(blogRichInfos, mediaInfos, pois);
            BlogResult blogResult = NetRequest.sendLocal(context,
                    uid,
                    "",
                    blogTitle,
                    blogDetail,
                    getPicIdsString(mediaInfos),
                    UserUtils.getPois(pois),
                    getVideoIdsString(mediaInfos),
                    RichInfo.createText(richInfos, false),
                    country.getCountryNameCn(),
                    getCitiesString(cities),
                    getTagsString(tags));

            if (blogResult.isSuccessful()) {
                // Gold is announced with a toast and a broadcast only when the server reports more
                // than zero.
                if (blogResult.getGold() > 0) {
                    PointsToast.show(1, blogResult.getGold());
                    Utils.sendAddGoldBroadcast(context, uid, blogResult.getGold());
                }
                setState(4);
                Utils.sendBlogSendSuccessBroadcast(context, this, blogResult.getBlog());
                // The draft is removed only after state 4 is set and the success broadcast is
                // sent.
                removeDraft();
            } else {
                setState(2);
                Utils.sendBlogSendFailedBroadcast(context, this);
                saveDraft();
            }
        } catch (IOException e) {
            setState(2);
            Utils.sendBlogSendFailedBroadcast(context, this);
            saveDraft();
            LogUtils.loge(e);
        }
    }

    public String getBlogTitle() {
        // Returns "" instead of null so callers never null-check; the field itself may still hold
        // null.
        return blogTitle == null ? "" : blogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public String getBlogTitleHint(Context context) {
        return context.getString(R.string.hint_send_blog_title);
    }

    public int getBlogTitleMaxLenth() {
        return 40;
    }

    public String getBlogDetail() {
        return blogDetail == null ? "" : blogDetail;
    }

    public void setBlogDetail(String blogDetail) {
        this.blogDetail = blogDetail;
    }

    public String getBlogDetailHint(Context context) {
        return context.getString(R.string.hint_send_blog_detail);
    }

    public List<RichInfo> getBlogRichInfos() {
        // When the field is null the new empty list is not stored, so items added to it are lost.
        return blogRichInfos == null ? new ArrayList<RichInfo>() : blogRichInfos;
    }

    public void setBlogRichInfos(List<RichInfo> blogRichInfos) {
        this.blogRichInfos = blogRichInfos;
    }

    @Override
    protected boolean checkValid(Context context) {
        if (getMediaInfos().isEmpty()) {
            ErrorToast.getInstance().showErrorMessage(R.string.blog_pics_empty);
            return false;
        }

        if (!Utils.checkBlogTitleValid(blogTitle, false)) {
            return false;
        }

        if (!Utils.checkBlogDetailValid(blogDetail)) {
            return false;
        }

        return super.checkValid(context);
    }

    @Override
    protected void read(Parcel in) {
        // Fields must be read in the same order write stores them: base fields, title, detail,
        // rich list.
        super.read(in);
        blogTitle = in.readString();
        blogDetail = in.readString();
        blogRichInfos = in.readArrayList(RichInfo.class.getClassLoader());
    }

    @Override
    protected void write(Parcel dest, int flags) {
        super.write(dest, flags);
        dest.writeString(blogTitle);
        dest.writeString(blogDetail);
        dest.writeList(blogRichInfos);
    }

    private void showQuitDialog(final Activity activity) {

        TMenuDialog.TMenuItem itemSave = new TMenuDialog.TMenuItem(activity.getString(R.string.draft_save), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isNew) {
                    Utils.sendDraftDeleteBroadcast(activity, SendBlogComposer.this);
                }
                // Saving resets the state to 0, stores the draft through ComposerCenter,
                // broadcasts the save and closes the editor; Don't save only closes it.
                setState(0);
                ComposerCenter.getInstance().saveDraft(activity, SendBlogComposer.this);
                Utils.sendDraftSaveBroadcast(activity, SendBlogComposer.this);
                activity.finish();
            }
        });

        TMenuDialog.TMenuItem itemDontSave = new TMenuDialog.TMenuItem(activity.getString(R.string.draft_unsave), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        itemDontSave.setColor(activity.getResources().getColor(R.color.tb_red));

        TMenuDialog dialog = new TMenuDialog(activity, itemSave, itemDontSave);
        dialog.show();
    }

    /**
     * The replacement must be the same kind as the old item, or the cast fails. The old object's
     * index is read before removing it, so the new one takes exactly that slot. Example: rich [PIC
     * a, POI p, PIC b], mediaInfos [a, b]; replacing position 2 with PIC c finds b at 1 and gives
     * [a, c].
     */
    public void replace(int which, RichInfo replaceRichInfo) {
        RichInfo richInfo = blogRichInfos.remove(which);
        blogRichInfos.add(which, replaceRichInfo);
        if (richInfo.getType() == RichInfo.Type.PIC) {
            MediaInfo mediaInfo = ((RichMediaInfo) richInfo).getMediaInfo();
            int index = mediaInfos.indexOf(mediaInfo);
            mediaInfos.remove(mediaInfo);
            mediaInfos.add(index, ((RichMediaInfo) replaceRichInfo).getMediaInfo());
        } else if (richInfo.getType() == RichInfo.Type.POI) {
            Poi poi = ((RichPoiInfo) richInfo).getPoi();
            int index = pois.indexOf(poi);
            pois.remove(poi);
            pois.add(index, ((RichPoiInfo) replaceRichInfo).getPoi());
        } else if (richInfo.getType() == RichInfo.Type.VIDEO) {
            MediaInfo mediaInfo = ((RichVideoInfo) richInfo).getMediaInfo();
            int index = mediaInfos.indexOf(mediaInfo);
            mediaInfos.remove(mediaInfo);
            mediaInfos.add(index, ((RichVideoInfo) replaceRichInfo).getMediaInfo());
        }
    }

    /**
     * Moves an item. The rich list changes first so getMediaInsertIndex and getPoiInsertIndex scan
     * the new neighbours, and the moved object is removed from its backing list before the index
     * is computed. Example: rich [PIC a, PIC b, POI p, PIC c], media [a, b, c]; moving 0 to 3
     * gives rich [b, p, c, a], media [b, c], then c at 1 gives index 2, so media [b, c, a].
     */
    public void replace(int from, int to) {
        RichInfo richInfo = blogRichInfos.remove(from);
        blogRichInfos.add(to, richInfo);
        if (richInfo.getType() == RichInfo.Type.PIC) {
            MediaInfo mediaInfo = ((RichMediaInfo) richInfo).getMediaInfo();
            mediaInfos.remove(mediaInfo);
            mediaInfos.add(getMediaInsertIndex(to), mediaInfo);
        } else if (richInfo.getType() == RichInfo.Type.POI) {
            Poi poi = ((RichPoiInfo) richInfo).getPoi();
            pois.remove(poi);
            pois.add(getPoiInsertIndex(to), poi);
        } else if (richInfo.getType() == RichInfo.Type.VIDEO) {
            MediaInfo mediaInfo = ((RichVideoInfo) richInfo).getMediaInfo();
            mediaInfos.remove(mediaInfo);
            mediaInfos.add(getMediaInsertIndex(to), mediaInfo);
        }
    }

    public void remove(int which) {
        // Backing entries are removed by object equality, not by position.
        RichInfo richInfo = blogRichInfos.remove(which);
        if (richInfo.getType() == RichInfo.Type.PIC) {
            mediaInfos.remove(((RichMediaInfo) richInfo).getMediaInfo());
        } else if (richInfo.getType() == RichInfo.Type.POI) {
            pois.remove(((RichPoiInfo) richInfo).getPoi());
        } else if (richInfo.getType() == RichInfo.Type.VIDEO) {
            mediaInfos.remove(((RichVideoInfo) richInfo).getMediaInfo());
        }
    }

    public void add(int which, RichInfo richInfo) {
        // Touches only the rich list, leaving mediaInfos and pois unchanged.
        blogRichInfos.add(which, richInfo);
    }

    /**
     * Inserts the batch as one run starting at which. The media index is computed once, after the
     * first item is placed, then advanced with which. Example: rich [PIC a, POI p], media [a];
     * adding x, y at 2 finds a at 0, so index 1, giving media [a, x, y].
     */
    public void addMediaInfos(int which, List<RichMediaInfo> richMediaInfos) {
        int mediaWhich = -1;
        for (RichMediaInfo richMediaInfo : richMediaInfos) {
            blogRichInfos.add(which, richMediaInfo);
            if (mediaWhich == -1) {
                mediaWhich = getMediaInsertIndex(which);
            }
            mediaInfos.add(mediaWhich, richMediaInfo.getMediaInfo());
            mediaWhich++;
            which++;
        }
    }

    /**
     * Same scheme as the picture batch, using getPoiInsertIndex and pois.
     */
    public void addPoiInfos(int which, List<RichPoiInfo> richPoiInfos) {
        int poiWhich = -1;
        for (RichPoiInfo richPoiInfo : richPoiInfos) {
            blogRichInfos.add(which, richPoiInfo);
            if (poiWhich == -1) {
                poiWhich = getPoiInsertIndex(which);
            }
            pois.add(poiWhich, richPoiInfo.getPoi());
            poiWhich++;
            which++;
        }
    }

    /**
     * Single-video form; the media index is computed after the video is placed in the rich list.
     */
    public void addMediaInfos(int which, RichVideoInfo richVideoInfo) {
        blogRichInfos.add(which, richVideoInfo);
        mediaInfos.add(getMediaInsertIndex(which), richVideoInfo.getMediaInfo());
    }

    // index in mediaInfos right after the nearest picture or video before position which
    private int getMediaInsertIndex(int which) {
        for (int i = which - 1; i >= 0; i--) {
            if (blogRichInfos.get(i).getType() == RichInfo.Type.PIC) {
                int index = mediaInfos.indexOf(((RichMediaInfo) blogRichInfos.get(i)).getMediaInfo());
                return index + 1;
            } else if (blogRichInfos.get(i).getType() == RichInfo.Type.VIDEO) {
                int index = mediaInfos.indexOf(((RichVideoInfo) blogRichInfos.get(i)).getMediaInfo());
                return index + 1;
            }
        }
        return 0;
    }

    // index in pois right after the nearest poi before position which
    private int getPoiInsertIndex(int which) {
        // Same backward scan for POIs; returns 0 when no earlier POI exists or its POI is not in
        // pois.
        for (int i = which - 1; i >= 0; i--) {
            if (blogRichInfos.get(i).getType() == RichInfo.Type.POI) {
                int index = pois.indexOf(((RichPoiInfo) blogRichInfos.get(i)).getPoi());
                return index + 1;
            }
        }
        return 0;
    }
}
