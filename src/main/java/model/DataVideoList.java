/*
 * Maps a response whose "data" array becomes VideoList entries, alongside one Action read from
 * "action".
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DataVideoList implements Serializable {
    @SerializedName("data")
    public ArrayList<VideoList> videos;

    @SerializedName("action")
    public Action action;
}
