/*
 * Product shop details that are parsed by LoganSquare and can also be written to an Android
 * Parcel. The parcel form writes the two strings first, then a 1 or 0 flag, then the payment list
 * only when the flag is 1. The reading constructor mirrors that order exactly, so the two must
 * change together.
 */
package com.app.wooplr.models.ecomm;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop details of a product: the payment options it takes, its return period (for example
 * "7 days") and its sizing chart. Each is null when not sent.
 */
@JsonObject
public class EcommProductExtensionJAXB implements Parcelable {

    /**
     * Android rebuilds instances through this CREATOR. newArray sizes the arrays for typed array
     * reads.
     */
    public static final Parcelable.Creator<EcommProductExtensionJAXB> CREATOR = new Parcelable.Creator<EcommProductExtensionJAXB>() {
        @Override
        public EcommProductExtensionJAXB createFromParcel(Parcel in) {
            return new EcommProductExtensionJAXB(in);
        }

        @Override
        public EcommProductExtensionJAXB[] newArray(int size) {
            return new EcommProductExtensionJAXB[size];
        }
    };

    @JsonField
    private List<EcommProductPaymentJAXB> payments;
    /**
     * Snake-case field names match the JSON keys that LoganSquare reads.
     */
    @JsonField
    private String return_time;
    @JsonField
    private String sizing_chart_url;

    public EcommProductExtensionJAXB() {
    }

    /**
     * Reads in the order writeToParcel writes: return time, sizing chart, then the payments. A
     * null payments list comes back as null.
     */
    public EcommProductExtensionJAXB(Parcel in) {
        return_time = in.readString();
        sizing_chart_url = in.readString();
        // Only a flag of 1 means a list follows. A null payments list wrote 0, so the list is
        // skipped and stays null.
        if (in.readInt() == 1) {
            payments = new ArrayList<>();
            // readTypedList fills a list it is given, so the list must exist first.
            in.readTypedList(payments, EcommProductPaymentJAXB.CREATOR);
        }
    }

    public List<EcommProductPaymentJAXB> getPayments() {
        return payments;
    }

    public void setPayments(List<EcommProductPaymentJAXB> payments) {
        this.payments = payments;
    }

    public String getReturn_time() {
        return return_time;
    }

    public void setReturn_time(String return_time) {
        this.return_time = return_time;
    }

    public String getSizing_chart_url() {
        return sizing_chart_url;
    }

    public void setSizing_chart_url(String sizing_chart_url) {
        this.sizing_chart_url = sizing_chart_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(return_time);
        parcel.writeString(sizing_chart_url);
        // The flag lets the reader tell a null list from an empty one. An empty list writes 1 and
        // then no items, so it comes back empty, not null.
        parcel.writeInt(payments != null ? 1 : 0);
        if (payments != null) {
            parcel.writeTypedList(payments);
        }
    }
}
