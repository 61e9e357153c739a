/*
 * Describes one purchasable package from JSON: id, title, type, price, description, banner, icon
 * and remaining subscription, plus per-app text blocks. The three app classes appear both directly
 * on the package and inside the appText holder, so a response may fill them at either level. Price
 * and remainingSubscription are kept as strings, not numbers.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchasePackage implements Serializable {

    @SerializedName("_id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("type")
    public String type;

    @SerializedName("price")
    public String price;

    @SerializedName("desc")
    public String description;

    @SerializedName("banner")
    public String banner;

    @SerializedName("icon")
    public String icon;

    @SerializedName("remainingSubscription")
    public String remainingSubscription;

    @SerializedName("appText")
    public appText appText;

    @SerializedName("mciApp")
    public MCIApp mciApp;

    @SerializedName("mtnApp")
    public MTNApp mtnApp;

    @SerializedName("bazarApp")
    public BAZARApp bazarApp;


    /**
     * Non-static inner class, so Java serialization of an instance also writes its enclosing
     * PurchasePackage, which is itself Serializable.
     */
    public class appText implements Serializable {
        @SerializedName("mciApp")
        public MCIApp mciApp;

        @SerializedName("mtnApp")
        public MTNApp mtnApp;

        @SerializedName("bazarApp")
        public BAZARApp bazarApp;
    }

    /**
     * MCIApp, MTNApp and BAZARApp each hold the same four strings (title, desc, help, cancel) but
     * are distinct types, so a method taking one cannot take the others.
     */
    public class MCIApp implements Serializable {
        @SerializedName("title")
        public String title;

        @SerializedName("desc")
        public String desc;

        @SerializedName("help")
        public String help;

        @SerializedName("cancel")
        public String cancel;
    }

    /**
     * Same four fields as MCIApp; also an inner class tied to its enclosing PurchasePackage.
     */
    public class MTNApp implements Serializable {
        @SerializedName("title")
        public String title;

        @SerializedName("desc")
        public String desc;

        @SerializedName("help")
        public String help;

        @SerializedName("cancel")
        public String cancel;
    }

    /**
     * Third copy of the same four-string shape, read from the "bazarApp" key.
     */
    public class BAZARApp implements Serializable {

        @SerializedName("title")
        public String title;

        @SerializedName("desc")
        public String desc;

        @SerializedName("help")
        public String help;

        @SerializedName("cancel")
        public String cancel;
    }

}
