package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FestivalList implements Serializable {
    @SerializedName("data")
    public ArrayList<Festival> festivals;
}
