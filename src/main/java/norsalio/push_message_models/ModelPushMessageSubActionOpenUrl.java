/*
 * Gson model holding one URL string read from the web_url key.
 */
package norsalio.push_message_models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelPushMessageSubActionOpenUrl implements Serializable {

    @SerializedName("web_url")
    public String url;

}
