/*
 * Maps the JSON "data" array to a list of DashboardItem_new entries.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataVideoObject {
    @SerializedName("data")
    public ArrayList<DashboardItem_new> items;
}
