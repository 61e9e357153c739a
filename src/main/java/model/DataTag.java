/*
 * Gson wrapper mapping the reply's "data" array to a list of tags.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Tag list response.
 */
public class DataTag implements Serializable {
    @SerializedName("data")
    public ArrayList<Tag> tags;
}
