/*
 * Wraps the single string found under the JSON "data" key.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataShare implements Serializable {
    @SerializedName("data")
    public String data;
}
