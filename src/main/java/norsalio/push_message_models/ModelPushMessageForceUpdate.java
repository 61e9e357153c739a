package norsalio.push_message_models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// use model to store push message data
public class ModelPushMessageForceUpdate implements Serializable {

    /**
     * The JSON key is "version_code". Renaming the field is harmless; changing the annotation
     * breaks parsing.
     */
    @SerializedName("version_code")
    public int versionCode;

    @SerializedName("url")
    public String url;
}
