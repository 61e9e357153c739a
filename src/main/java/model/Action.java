package model;

import com.google.gson.annotations.SerializedName;

/**
 * Tappable action; either field is null when its key is missing.
 */
public class Action {
    @SerializedName("type")
    public String type;

    @SerializedName("params")
    public String params;
}
