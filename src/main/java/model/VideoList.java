/*
 * Lighter per-item video record: shares id, images, title, description, channel id and name,
 * package price and id, lock, rate, meta and visit count with VideoDetail, but adds an Action and
 * has no URL, trailer, tags or favourite flag.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoList implements Serializable {
    @SerializedName("_id")
    public String id;

    @SerializedName("thumbnail")
    public String thumbnail;

    @SerializedName("banner")
    public String banner;

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String description;

    /**
     * The JSON key is "channelId" but the Java field is spelled chennelId, so code must use that
     * spelling.
     */
    @SerializedName("channelId")
    public String chennelId;

    @SerializedName("packagePrice")
    public float packagePrice;

    @SerializedName("packageId")
    public String packageId;

    @SerializedName("locked")
    public int locked;

    @SerializedName("rate")
    public float rate;

    @SerializedName("channelName")
    public String channelName;

    @SerializedName("meta")
    public VideoListMeta videoListMeta;

    @SerializedName("visited")
    public int visited;

    @SerializedName("action")
    public Action action;

    /**
     * Same three text fields as VideoDetail.VideoDetailMeta but a separate type, so one cannot be
     * passed where the other is expected.
     */
    public class VideoListMeta implements Serializable {
        @SerializedName("size")
        public String size;
        @SerializedName("duration")
        public String duration;
        @SerializedName("currency")
        public String currency;
    }
}
