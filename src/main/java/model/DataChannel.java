package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Channel list response: the channels, or the sub-channels of a parent.
 */
public class DataChannel implements Serializable {
    @SerializedName("data")
    public ArrayList<Channel> channels;
}
