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

    /**
     * The JSON key "canCancel" is stored in isForce.
     */
    @SerializedName("canCancel")
    public int isForce;

    @SerializedName("first_text")
    public String firstTitle;

    /**
     * The JSON key "browserUrl" lands in subActionParams.
     */
    @SerializedName("browserUrl")
    public String subActionParams;
}
