/*
 * Gson-mapped pair of strings, a type and its params, both kept as raw unparsed text.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Action implements Serializable {
    @SerializedName("type")
    public String type;

    @SerializedName("params")
    public String params;
}
