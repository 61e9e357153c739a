/*
 * Gson-mapped description of one channel: its id from the "_id" key, name, description, icon and
 * image strings, a content count and a background colour string.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * General channel info.
 */

public class Channel implements Serializable {
    @SerializedName("_id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("desc")
    public String description;

    @SerializedName("icon")
    public String icon;

    @SerializedName("image")
    public String image;

    /**
     * Primitive int, so an absent "contentCount" key leaves 0 rather than null.
     */
    @SerializedName("contentCount")
    public int contentCount;

    @SerializedName("bgColor")
    public String color;
}
