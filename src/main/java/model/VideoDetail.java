/*
 * Holds the full JSON record of one video: URL, images, text, package price and id, lock state,
 * rate, channel fields, a meta block, visit count, tags and a favourite flag. Numeric fields are
 * primitives, so keys absent from the response read as 0, while hasTrailer is a boxed Boolean that
 * stays null.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoDetail implements Serializable {
    @SerializedName("_id")
    public String id;
    @SerializedName("url")
    public String url;

    @SerializedName("packagePrice")
    public float packagePrice;

    @SerializedName("packageId")
    public String packageId;

    /**
     * An int read from "locked", not a boolean.
     */
    @SerializedName("locked")
    public int locked;

    @SerializedName("title")
    public String title;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("banner")
    public String banner;
    @SerializedName("desc")
    public String description;
    @SerializedName("hasTrailer")
    public Boolean hasTrailer;
    @SerializedName("trailerUrl")
    public String trailerUrl;

    @SerializedName("rate")
    public float rate;

    @SerializedName("channelId")
    public String channelId;
    @SerializedName("channelName")
    public String channelName;
    @SerializedName("channelDesc")
    public String channelDescription;
    @SerializedName("channelIcon")
    public String channelIcon;
    /**
     * Field name matches its nested type's name; Gson fills it from the "meta" key.
     */
    @SerializedName("meta")
    public VideoDetailMeta VideoDetailMeta;
    @SerializedName("visited")
    public int visited;
    @SerializedName("tags")
    public ArrayList<Tag> tags;
    /**
     * Read from the key "userFavorite" into an int, not a boolean.
     */
    @SerializedName("userFavorite")
    public int favorite;

/**
 * Keeps size, duration and currency as text; being a non-static inner class, its Java-serialized
 * form includes the enclosing VideoDetail.
 */
public class VideoDetailMeta implements Serializable {
        @SerializedName("size")
        public String size;
        @SerializedName("duration")
        public String duration;
        @SerializedName("currency")
        public String currency;
    }
}
