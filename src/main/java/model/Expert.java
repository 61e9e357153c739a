/*
 * Gson-mapped record of one person: two ids, name, skill, avatar, address, phone, email and
 * expertise, all kept as plain strings.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Expert implements Serializable {
    @SerializedName("tagId")
    public String tagId;

    /**
     * Filled from the JSON key "_id"; tagId above is a separate value read from "tagId".
     */
    @SerializedName("_id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("skill")
    public String skill;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("address")
    public String address;

    @SerializedName("phone")
    public String phone;

    @SerializedName("email")
    public String email;

    @SerializedName("expertise")
    public String expertise;
}
