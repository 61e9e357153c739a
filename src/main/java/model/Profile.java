/*
 * Gson-mapped profile with number, full name, location and birth date as strings, and gender and
 * marital status as integer codes.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Profile implements Serializable {

    @SerializedName("number")
    public String number;

    @SerializedName("completeName")
    public String completeName;

    @SerializedName("location")
    public String location;

    @SerializedName("birthDate")
    public String dateOfBirth;

    /**
     * Primitive ints here and below: an absent key leaves 0, which cannot be told apart from a
     * sent 0.
     */
    @SerializedName("gender")
    public int gender;

    @SerializedName("marital")
    public int maritalStatus;

}
