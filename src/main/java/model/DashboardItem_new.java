/*
 * Gson-bound item of three strings: a title, a type string and its payload, which stays an
 * unparsed string.
 */
package model;

import com.google.gson.annotations.SerializedName;

public class DashboardItem_new {
    @SerializedName("viewTitle")
    public String viewTitle;

    @SerializedName("viewType")
    public String viewType;

    @SerializedName("viewData")
    public String viewData;
}
