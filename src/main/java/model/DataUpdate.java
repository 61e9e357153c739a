package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The app version config: the newest version, whether it is forced ("true") and the APK address.
 */
public class DataUpdate implements Serializable {
    @SerializedName("data")
    public Update update;

    public static class Update implements Serializable {
        @SerializedName("version")
        public String version;

        @SerializedName("forceUpdate")
        public String forceUpdate;

        @SerializedName("apkUrl")
        public String apkUrl;
    }
}
