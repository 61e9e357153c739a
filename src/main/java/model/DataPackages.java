package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's packages of one type.
 */
public class DataPackages implements Serializable {
    @SerializedName("data")
    public ArrayList<PurchasePackage> purchasePackages;
}
