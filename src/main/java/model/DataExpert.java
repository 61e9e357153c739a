/*
 * Unwraps the JSON "data" array so Gson yields a list of Expert entries.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataExpert {
    @SerializedName("data")
    public ArrayList<Expert> experts;
}
