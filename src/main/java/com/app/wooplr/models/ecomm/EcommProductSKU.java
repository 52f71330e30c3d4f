/*
 * Size entry that is parsed by LoganSquare and can also be written to an Android Parcel. Strings
 * go into the parcel first, then available as an int, then the four boxed numbers through
 * writeValue, which keeps nulls. The reading constructor mirrors that order exactly.
 */
package com.app.wooplr.models.ecomm;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One size of a product (a stock keeping unit) with its own prices and stock. The prices and stock
 * are null when not sent; available is false then.
 */
@JsonObject
public class EcommProductSKU implements Parcelable {

    public static final Parcelable.Creator<EcommProductSKU> CREATOR = new Parcelable.Creator<EcommProductSKU>() {
        @Override
        public EcommProductSKU createFromParcel(Parcel in) {
            return new EcommProductSKU(in);
        }

        @Override
        public EcommProductSKU[] newArray(int size) {
            return new EcommProductSKU[size];
        }
    };

    @JsonField
    private String id;
    @JsonField
    private String size;
    /**
     * Primitive, so it reads false when absent, while the boxed fields below read null.
     */
    @JsonField
    private boolean available;
    @JsonField
    private Integer stock;
    /**
     * Three separate prices. None of them is derived from another here.
     */
    @JsonField
    private Double retailPrice;
    @JsonField
    private Double salesPrice;
    @JsonField
    private Double minSalesPrice;

    public EcommProductSKU() {
    }

    /**
     * Reads in the order writeToParcel writes. The boxed values travel with writeValue, so null
     * stays null.
     */
    public EcommProductSKU(Parcel in) {
        id = in.readString();
        size = in.readString();
        // available travels as the int 1 or 0. Any other value reads back as false.
        available = in.readInt() == 1;
        // A null stock written by writeValue comes back as null, not 0.
        stock = (Integer) in.readValue(Integer.class.getClassLoader());
        retailPrice = (Double) in.readValue(Double.class.getClassLoader());
        salesPrice = (Double) in.readValue(Double.class.getClassLoader());
        minSalesPrice = (Double) in.readValue(Double.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean getAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * May return null, and unboxing it into an int then throws a NullPointerException.
     */
    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public Double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(Double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public Double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(Double salesPrice) {
        this.salesPrice = salesPrice;
    }

    public Double getMinSalesPrice() {
        return minSalesPrice;
    }

    public void setMinSalesPrice(Double minSalesPrice) {
        this.minSalesPrice = minSalesPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must match the reading order. The three prices are all Doubles, so swapping two of these
        // writes would swap those prices with no error.
        parcel.writeString(id);
        parcel.writeString(size);
        parcel.writeInt(available ? 1 : 0);
        parcel.writeValue(stock);
        parcel.writeValue(retailPrice);
        parcel.writeValue(salesPrice);
        parcel.writeValue(minSalesPrice);
    }
}
