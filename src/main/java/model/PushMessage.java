/*
 * Gson-mapped push payload: a long id, an integer action code and the action data as a string.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushMessage implements Serializable {

    @SerializedName("pushId")
    public long pushId;

    @SerializedName("actionId")
    public int actionId;

    @SerializedName("actionData")
    public String actionData;

}
