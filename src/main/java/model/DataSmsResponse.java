package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply to the phone-number registration: the id of the user the code was sent for.
 */
public class DataSmsResponse implements Serializable {
    @SerializedName("data")
    public User data;

    public static class User implements Serializable {
        @SerializedName("userId")
        public String userId;
    }
}
