/*
 * Maps a tag from JSON: its id, its name read into tagName, and an integer repetitionInChannel
 * count.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tag implements Serializable {

    @SerializedName("_id")
    public String id;

    @SerializedName("name")
    public String tagName;

    @SerializedName("repetitionInChannel")
    public int repetitionInChannel ;

}
