/*
 * Models a blog body as an ordered list of typed entries and converts it to and from the server's
 * JSON array. createText serializes the entries through each subclass's getType and getValue.
 * replace swaps the picture, video and poi entries for ones built from parallel lists. parse
 * rebuilds entries by matching ids against the blog's loaded media and pois.
 */
package com.renvirio.android.model;

import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a blog's body: a text, a picture, a video or a poi. The body travels as a JSON
 * array of {"type", "value"} objects, value being the text or the server id of the picture, video
 * or poi.
 */
public abstract class RichInfo implements Parcelable {

    /**
     * Each constant's value is the wire name that createText writes as the type field and that
     * parse matches.
     */
    public enum Type {
        TEXT("text"), PIC("pic"), VIDEO("video"), POI("poi");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public abstract Type getType();

    /**
     * The value this entry sends: its text, or the server id of its media or poi.
     */
    protected abstract String getValue();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The body as sent to the server. Text entries that hold nothing but blanks are left out
     * unless withEmptyText is set.
     */
    public static String createText(List<RichInfo> richInfos, boolean withEmptyText) {
        JSONArray array = new JSONArray();
        for (RichInfo richInfo : richInfos) {
            String value = richInfo.getValue();
            // Example: with withEmptyText false, a text entry of "  " is skipped, while a picture
            // with id p1 still becomes a pic object whose value is p1.
            if (richInfo.getType() == Type.TEXT && !withEmptyText
                    && (value == null || value.trim().isEmpty())) {
                continue;
            }
            try {
                // A null value is written as an empty string, so every object carries both keys.
                array.put(new JSONObject().put("type", richInfo.getType().getValue())
                        .put("value", value == null ? "" : value));
            } catch (JSONException e) {
                // Turns the checked JSONException into an unchecked one, so the method needs no
                // throws clause.
                throw new IllegalStateException(e);
            }
        }
        return array.toString();
    }

    /**
     * A copy of the body whose pictures, videos and pois are the entries of mediaInfos and pois
     * in turn: both lists hold them in the body's order, and after an upload they carry the
     * server ids.
     */
    public static List<RichInfo> replace(List<RichInfo> richInfos, List<MediaInfo> mediaInfos,
            List<Poi> pois) {
        List<RichInfo> rst = new ArrayList<RichInfo>();
        // Two separate counters walk the lists. Pictures and videos share mediaInfos, so a body of
        // pic, video, pic takes mediaInfos entries 0, 1 and 2.
        int media = 0;
        int poi = 0;
        for (RichInfo richInfo : richInfos) {
            if (richInfo.getType() == Type.PIC) {
                // List.get throws IndexOutOfBoundsException when mediaInfos holds fewer items than
                // the body has pictures and videos together.
                rst.add(new RichMediaInfo(mediaInfos.get(media++)));
            } else if (richInfo.getType() == Type.VIDEO) {
                rst.add(new RichVideoInfo(mediaInfos.get(media++)));
            } else if (richInfo.getType() == Type.POI) {
                rst.add(new RichPoiInfo(pois.get(poi++)));
            } else {
                // Text entries are reused as the same objects, not copied.
                rst.add(richInfo);
            }
        }
        return rst;
    }

    /**
     * Reads a body made by createText back, finding each id among the blog's pictures, videos
     * and pois; entries whose id is not there are dropped.
     */
    public static List<RichInfo> parse(String text, List<PicInfo> picInfos,
            List<VideoInfo> videoInfos, List<Poi> pois) {
        List<RichInfo> rst = new ArrayList<RichInfo>();
        // Null or empty text gives an empty list without any parsing.
        if (text == null || text.isEmpty()) {
            return rst;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String type = item.optString("type");
                // optString returns an empty string for a missing key, so value is never null in
                // the comparisons below.
                String value = item.optString("value");
                if (Type.TEXT.getValue().equals(type)) {
                    RichTextInfo textInfo = new RichTextInfo();
                    textInfo.setValue(value);
                    rst.add(textInfo);
                } else if (Type.PIC.getValue().equals(type)) {
                    // The first match by id wins. An unknown id adds nothing, so the result can be
                    // shorter than the array.
                    for (PicInfo picInfo : picInfos) {
                        if (value.equals(picInfo.getId())) {
                            rst.add(new RichMediaInfo(picInfo));
                            break;
                        }
                    }
                } else if (Type.VIDEO.getValue().equals(type)) {
                    for (VideoInfo videoInfo : videoInfos) {
                        if (value.equals(videoInfo.getId())) {
                            rst.add(new RichVideoInfo(videoInfo));
                            break;
                        }
                    }
                } else if (Type.POI.getValue().equals(type)) {
                    for (Poi poi : pois) {
                        if (value.equals(poi.getId())) {
                            rst.add(new RichPoiInfo(poi));
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // One malformed item throws away everything read so far, giving an empty body rather
            // than a partial one.
            rst.clear();
        }
        return rst;
    }
}
