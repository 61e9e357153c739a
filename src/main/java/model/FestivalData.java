package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FestivalData implements Serializable {
    @SerializedName("data")
    public Festival festival;
}
