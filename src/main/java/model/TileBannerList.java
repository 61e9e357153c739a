/*
 * Maps a list of TileBanner entries from "data" plus one list-level Action, separate from each
 * banner's own action.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TileBannerList implements Serializable {

    @SerializedName("action")
    public Action action;

    @SerializedName("data")
    public ArrayList<TileBanner> banners;
}
