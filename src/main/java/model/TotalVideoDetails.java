/*
 * Combines one VideoDetail and one Channel, read from the "videoData" and "channelData" keys.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TotalVideoDetails implements Serializable{

    @SerializedName("videoData")
    public VideoDetail videoData;

    @SerializedName("channelData")
    public Channel channelData;

}
