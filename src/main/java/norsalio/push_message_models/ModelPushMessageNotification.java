/*
 * Gson model for the action data of a notification push message, read by PushMessageHandler.
 */
package norsalio.push_message_models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelPushMessageNotification implements Serializable {

    @SerializedName("bigIcon")
    public String bigIcon;

    @SerializedName("smallIcon")
    public String smallIcon;

    @SerializedName("secondTitle")
    public String secondTitle;

    @SerializedName("description")
    public String description;

    @SerializedName("subAction")
    public int subAction;

    @SerializedName("canCancel")
    public int canCancel;

    @SerializedName("first_text")
    public String firstTitle;

    /**
     * Holds the URI opened by the open-URL sub-action, read from the browserUrl key.
     */
    @SerializedName("browserUrl")
    public String subActionParams;
}
