/*
 * Holds one user-submitted festival entry (ids, title, description, content and thumbnail URLs,
 * content type) that Gson fills from JSON and that Android can also pass as a Parcel.
 * writeToParcel and the Parcel constructor handle the same eight strings in the same order,
 * because a Parcel is read back by position, not by name.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FestivalUserContent implements Serializable,Parcelable {

    @SerializedName("_id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("eventId")
    public String eventId;

    @SerializedName("contentUrl")
    public String contentUrl;

    @SerializedName("userId")
    public String userId;

    @SerializedName("thumbnailUrl")
    public String thumbnailUrl;

    @SerializedName("contentType")
    public String contentType;



    /**
     * Called through CREATOR; a read added, dropped or reordered here shifts every later field,
     * e.g. skipping one read would put the desc string into title.
     */
    protected FestivalUserContent(Parcel in) {
        id = in.readString();
        title = in.readString();
        desc = in.readString();
        eventId = in.readString();
        contentUrl = in.readString();
        userId = in.readString();
        thumbnailUrl = in.readString();
        contentType = in.readString();
    }


    /**
     * Returns 0 because the parcel carries only strings, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(desc);
        parcel.writeString(eventId);
        parcel.writeString(contentUrl);
        parcel.writeString(userId);
        parcel.writeString(thumbnailUrl);
        parcel.writeString(contentType);

    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances; newArray only
     * allocates an empty typed array.
     */
    public static final Creator<FestivalUserContent> CREATOR = new Creator<FestivalUserContent>() {
        @Override
        public FestivalUserContent createFromParcel(Parcel in) {
            return new FestivalUserContent(in);
        }

        @Override
        public FestivalUserContent[] newArray(int size) {
            return new FestivalUserContent[size];
        }
    };

}
