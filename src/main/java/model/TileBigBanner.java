/*
 * Same shape as TileBannerList, but "data" holds a single TileBanner object rather than an array.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TileBigBanner implements Serializable {

    @SerializedName("action")
    public Action action;

    @SerializedName("data")
    public TileBanner banners;
}
