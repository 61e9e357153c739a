package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One package, by its id.
 */
public class DataPackage implements Serializable {
    @SerializedName("data")
    public PurchasePackage purchasePackages;
}
