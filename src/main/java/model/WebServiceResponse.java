package model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * The back end's reply envelope. result holds the payload, which callers parse into their own
 * Data* class.
 */
public class WebServiceResponse {
    @SerializedName("statusCode")
    public int statusCode;

    @SerializedName("message")
    public String message;

    @SerializedName("result")
    public JsonElement result;
}
