/*
 * Describes one festival entry from JSON: title, description, header and footer banner URLs,
 * allowed upload types, the user entries already submitted, an entry button title, terms, and
 * flags for which fields are required and whether it is active.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Festival implements Serializable {

    @SerializedName("_id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("bannerUrl")
    public String bannerUrl;

    @SerializedName("footerBannerUrl")
    public String footerBannerUrl;

    /**
     * Boxed Boolean, as are isDescRequired and isActive: an absent key leaves null, and unboxing
     * null throws NullPointerException, so test for null first.
     */
    @SerializedName("isTitleRequired")
    public Boolean isTitleRequired;

    @SerializedName("isDescRequired")
    public Boolean isDescRequired;

    @SerializedName("uploadTypes")
    public ArrayList<String> uploadTypes;

    @SerializedName("userContents")
    public ArrayList<FestivalUserContent> userContents;

    @SerializedName("entryButtonTitle")
    public String entryButtonTitle;

    @SerializedName("terms")
    public String terms;

    @SerializedName("isActive")
    public Boolean isActive;
}
