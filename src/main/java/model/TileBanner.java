/*
 * Pairs an image URL with an Action, both read from JSON.
 */
package model;

import com.google.gson.annotations.SerializedName;

public class TileBanner {

    @SerializedName("imgUrl")
    public String imgUrl;

    @SerializedName("action")
    public Action action;
}
