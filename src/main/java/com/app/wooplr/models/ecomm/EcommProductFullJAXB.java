/*
 * Product subtype that adds a list of SKUs and an extension object holding payment options. After
 * JSON parsing, populateIsEcommSupported derives the ecommerce flag from the extension and filters
 * the attributes. The Parcel constructor and writeToParcel must keep the same order: Product's
 * fields, then skus, then the extension. getOverallDiscountAmount prefers the discount of the "PG"
 * payment entry, and getMiniProduct carries that value over to the mini product.
 */
package com.app.wooplr.models.ecomm;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.Product;
import com.app.wooplr.utils.ProductUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class EcommProductFullJAXB extends Product {

    @JsonField
    private EcommProductExtensionJAXB extensionJAXB;

    @JsonField
    private List<EcommProductSKU> skus = new ArrayList<>();

    public List<EcommProductSKU> getSkus() {
        return skus;
    }

    public void setSkus(List<EcommProductSKU> skus) {
        this.skus = skus;
    }

    public EcommProductFullJAXB() {

    }

    /**
     * Field initializers run after super(in), so skus is an empty list by the time readTypedList
     * fills it.
     */
    public EcommProductFullJAXB(Parcel in) {
        super(in);
        in.readTypedList(skus, EcommProductSKU.CREATOR);
        extensionJAXB = in.readParcelable(EcommProductExtensionJAXB.class.getClassLoader());
    }

    public EcommProductExtensionJAXB getExtensionJAXB() {
        return extensionJAXB;
    }

    public void setExtensionJAXB(EcommProductExtensionJAXB extensionJAXB) {
        this.extensionJAXB = extensionJAXB;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(skus);
        parcel.writeParcelable(extensionJAXB, 0);
    }

    @OnJsonParseComplete
    public void populateIsEcommSupported() {
        // A flag that is already true is kept; only a false flag is recomputed from the extension,
        // which may still be null here.
        if (!getIsEcommSupported()) {
            setIsEcommSupported(ProductUtils.checkExtensionJAXB(getExtensionJAXB()));
        }

        // Attribute filtering is skipped when the list is null or empty.
        if(getAttributes() != null && getAttributes().size() > 0){
            sanitizeAttributes();
        }
    }

    // Keeps only attributes that have both a name and a value.
    public void sanitizeAttributes(){
        // A new list is built and assigned, so the original list object is left unchanged.
        List<EcommAttributes> sanitizedList = new ArrayList<>();
        List<EcommAttributes> originalList = getAttributes();
        int size  = getAttributes().size();
        for(int i=0;i<size;i++){
            if(!Utils.isEmpty(originalList.get(i).getName()) && !Utils.isEmpty(originalList.get(i).getValue())){
                sanitizedList.add(originalList.get(i));
            }
        }
        // Writes the inherited field directly.
        this.attributes = sanitizedList;

    }

    @Override
    public MiniProduct getMiniProduct() {
        MiniProduct miniProduct = super.getMiniProduct();
        // Overwrites the amount set by super with the payment-aware value computed below.
        miniProduct.setOverallDiscountAmount(getOverallDiscountAmount());
        return miniProduct;
    }

    // Prefers the discount of the "PG" payment option, falling back to the product's own value.
    @Override
    public Double getOverallDiscountAmount() {
        try {
            // Entries are checked in order and the first case-insensitive "PG" match wins; null
            // entries are skipped. A match whose own amount is null still returns 0.0 from its
            // getter, not the fallback.
            if ((getExtensionJAXB() != null) && (Utils.isListNonNullAndNonEmpty(getExtensionJAXB().getPayments()))) {
                for (int i = 0; i < getExtensionJAXB().getPayments().size(); i++) {
                    if (getExtensionJAXB().getPayments().get(i) != null && "PG".equalsIgnoreCase(getExtensionJAXB().getPayments().get(i).getPmt_type())) {
                        return getExtensionJAXB().getPayments().get(i).getOverallDiscountAmount();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the method falls through to the product's own amount.
            WooplrLogger.d(e);
        }
        return super.getOverallDiscountAmount();
    }


    /**
     * Rebuilds instances through the Parcel constructor, reading Product's fields before this
     * class's.
     */
    public static final Parcelable.Creator<EcommProductFullJAXB> CREATOR = new Parcelable.Creator<EcommProductFullJAXB>() {
        @Override
        public EcommProductFullJAXB createFromParcel(Parcel in) {
            return new EcommProductFullJAXB(in);
        }

        @Override
        public EcommProductFullJAXB[] newArray(int size) {
            return new EcommProductFullJAXB[size];
        }
    };
}
