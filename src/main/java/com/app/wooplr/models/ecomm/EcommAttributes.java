/*
 * Detail pair that is parsed from JSON by LoganSquare and can also be written to an Android
 * Parcel, so it can be passed in a Bundle or Intent. Two strings make up its whole state on both
 * paths.
 */
package com.app.wooplr.models.ecomm;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One name and value detail of a product, such as "Fabric" and "Cotton".
 */
@JsonObject
public class EcommAttributes implements Parcelable {

    /**
     * Android rebuilds instances through this CREATOR. newArray sizes the arrays for typed array
     * reads.
     */
    public static final Parcelable.Creator<EcommAttributes> CREATOR = new Parcelable.Creator<EcommAttributes>() {
        @Override
        public EcommAttributes createFromParcel(Parcel in) {
            return new EcommAttributes(in);
        }

        @Override
        public EcommAttributes[] newArray(int size) {
            return new EcommAttributes[size];
        }
    };

    @JsonField
    private String name;
    @JsonField
    private String value;

    /**
     * LoganSquare needs this no-argument constructor to create instances while parsing.
     */
    public EcommAttributes() {
    }

    /**
     * Reads in the order writeToParcel writes: name, then value.
     */
    public EcommAttributes(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must stay in step with the Parcel constructor. If these two writes were swapped, the
        // receiving side would get name and value swapped, with no error.
        parcel.writeString(name);
        parcel.writeString(value);
    }
}
