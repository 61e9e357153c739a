/*
 * Unwraps the JSON "data" object into one TotalVideoDetails, which holds video and channel parts.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataSingleVideoDetail implements Serializable {
    @SerializedName("data")
    public TotalVideoDetails TotalVideoDetails;
}
