/*
 * Gson model holding one string field, read from the JSON key bazar_url.
 */
package norsalio.push_message_models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelPushMessageSubActionOpenCafeBazaar implements Serializable {

    @SerializedName("bazar_url")
    public String cafeBazaarUrl;
}
