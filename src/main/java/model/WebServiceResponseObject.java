package model;

import com.google.gson.annotations.SerializedName;

/**
 * The reply envelope of the dashboard, whose result is parsed with it.
 */
public class WebServiceResponseObject {
    @SerializedName("statusCode")
    public int statusCode;

    @SerializedName("message")
    public String message;

    @SerializedName("result")
    public DataVideoObject result;
}
