/*
 * Gson wrapper: the profile sits under the reply's "data" key.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's profile.
 */
public class DataProfile implements Serializable {
    @SerializedName("data")
    public Profile profile;
}
