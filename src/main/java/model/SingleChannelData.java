package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is the model for the Single Channel Data API.
 */

public class SingleChannelData implements Serializable {

    @SerializedName("data")
    public DataModel data;

    /**
     * Non-static inner class, so Java serialization also writes the enclosing SingleChannelData.
     */
    public class DataModel implements Serializable{
        @SerializedName("channelVideos")
        public ArrayList<VideoList> videos;

        @SerializedName("channelData")
        public Channel channels;

    }
}
