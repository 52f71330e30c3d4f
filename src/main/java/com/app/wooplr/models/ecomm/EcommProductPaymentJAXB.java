/*
 * Parcelable, JSON-mapped model of one payment option: its type, a support flag, an auto discount
 * and an overall discount amount. The Parcel constructor reads fields in the same order
 * writeToParcel writes them. The overall-discount getter returns 0.0 in place of null, and both
 * JSON serialization and parceling go through that getter.
 */
package com.app.wooplr.models.ecomm;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class EcommProductPaymentJAXB implements Parcelable {

    public static final Parcelable.Creator<EcommProductPaymentJAXB> CREATOR = new Parcelable.Creator<EcommProductPaymentJAXB>() {
        @Override
        public EcommProductPaymentJAXB createFromParcel(Parcel in) {
            return new EcommProductPaymentJAXB(in);
        }

        @Override
        public EcommProductPaymentJAXB[] newArray(int size) {
            return new EcommProductPaymentJAXB[size];
        }
    };

    @JsonField
    private String pmt_type;
    @JsonField
    private boolean wooplr_supported;
    @JsonField
    private Float autoDiscount;
    @JsonField
    private Double overallDiscountAmount;



    public String getPmt_type() {
        return pmt_type;
    }

    public void setPmt_type(String pmt_type) {
        this.pmt_type = pmt_type;
    }

    public boolean getWooplr_supported() {
        return wooplr_supported;
    }

    public void setWooplr_supported(boolean wooplr_supported) {
        this.wooplr_supported = wooplr_supported;
    }

    public Float getAutoDiscount() {
        return autoDiscount;
    }

    public void setAutoDiscount(Float autoDiscount) {
        this.autoDiscount = autoDiscount;
    }


    public Double getOverallDiscountAmount() {
        // Because of this default, an amount that was never set reads as 0.0, and it is written as
        // 0.0 to parcels and JSON.
        if(overallDiscountAmount !=null)
            return overallDiscountAmount;
        else {
            return 0.00;
        }
    }

    public void setOverallDiscountAmount(Double overallDiscountAmount) {
        this.overallDiscountAmount = overallDiscountAmount;
    }

    public EcommProductPaymentJAXB(){

    }

    public EcommProductPaymentJAXB(Parcel in) {
        this();
        pmt_type = in.readString();
        // The boolean is stored as int 1 or 0.
        wooplr_supported = in.readInt() == 1;
        // writeValue and readValue keep a type tag, so a null autoDiscount survives the round
        // trip.
        autoDiscount = (Float) in.readValue(Float.class.getClassLoader());
        // Written through the getter, so an amount that was null comes back as 0.0 after
        // parceling.
        overallDiscountAmount = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(pmt_type);
        parcel.writeInt(wooplr_supported ? 1 : 0);
        parcel.writeValue(autoDiscount);
        parcel.writeDouble(getOverallDiscountAmount());
    }
}
