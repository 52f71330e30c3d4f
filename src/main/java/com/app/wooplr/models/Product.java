/*
 * Represents a catalog product that is filled from JSON through LoganSquare annotations and passed
 * between Android components as a Parcelable. Most setters route through the overloaded
 * getCleanValue, which replaces null with "", 0, false, an empty array or an empty list, so values
 * set through setters are seldom null. Fields assigned directly, by the parcel constructor or by
 * the few setters that skip cleaning, keep raw values. writeToParcel and the Parcel constructor
 * must handle the same subset of fields in the same order; boxed numbers travel as strings and are
 * parsed back by readLong and readDouble. Some values are derived on demand: the discount percent,
 * the store name to display and the minimum price. getMiniProduct copies a chosen set of fields
 * into a smaller MiniProduct.
 */
package com.app.wooplr.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.app.wooplr.models.ecomm.EcommAttributes;
import com.app.wooplr.utils.Utils;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Equality, hashing and the parcel format each cover their own subset of the fields below, so
 * adding a field means deciding where it belongs in each of them.
 */
@JsonObject
public class Product implements Parcelable {

    @JsonField
    private String category;
    @JsonField
    private String categoryName;
    @JsonField
    private Long categoryL;
    @JsonField
    private String description;
    @JsonField
    private Long id;
    @JsonField
    private String name;
    @JsonField
    private String model;
    @JsonField
    private String manufacture;
    @JsonField
    private String uniqueId;
    @JsonField
    private String productUrl;
    @JsonField
    private String[] image_pid;
    @JsonField
    private String skuName;
    @JsonField
    private String skuDescription;
    @JsonField
    private String skuId;
    @JsonField
    private String mpn;
    @JsonField
    private Double salesPrice;
    @JsonField
    private Double retailPrice;
    @JsonField
    private String taxcode;
    @JsonField
    private Boolean discount;
    @JsonField
    private String color;
    @JsonField
    private String size;
    @JsonField
    private String fulfillment;
    @JsonField
    private String shippingCharge;
    @JsonField
    private String sku_image_url;
    @JsonField
    private String store;
    @JsonField
    private String storeId;
    @JsonField
    private Long createDate;
    @JsonField
    private Boolean available;
    @JsonField
    private String rank;
    /**
     * The JSON key is "subcategory" while the Java property is subCategory; the mapper relies on
     * this name.
     */
    @JsonField(name = "subcategory")
    private String subCategory;
    @JsonField(name = "subcategory2")
    private String subCategory2;
    @JsonField
    private String prodtag;
    @JsonField
    private String relptag;
    @JsonField
    private String gender;
    @JsonField
    private String sizingChartUrl;
    @JsonField
    private Boolean isCurated;
    @JsonField
    private String stylingTips;
    @JsonField
    private Boolean isStaffPick;
    /**
     * Starts as an empty list rather than null because the parcel constructor fills this list in
     * place with readTypedList.
     */
    @JsonField
    protected List<EcommAttributes> attributes = new ArrayList<>();
    @JsonField
    private String affiliateUrl;
    @JsonField
    private String cursor;
    @JsonField
    private String webLink;
    @JsonField
    private boolean isEcommSupported;
    /**
     * Not JSON fields; they hold selection state. selectedSize and selectedSkuId are written to
     * the parcel, isProductSelected is not.
     */
    private boolean isProductSelected;
    private String selectedSize, selectedSkuId;

    @JsonField
    private int stock;

    @JsonField
    private boolean isNew;

    @JsonField
    private String availableSizes;
    /**
     * -1 marks the value as unset; getDiscountPercent computes a value from the prices whenever
     * this is 0 or less.
     */
    @JsonField
    private int discountPercent = -1;
    @JsonField
    private Boolean uniCommerceSupported;
    @JsonField
    private double gst;
    @JsonField
    private String transformation;
    @JsonField
    private boolean addedToMyStore;
    @JsonField
    private String brandType;
    @JsonField
    private String uid;
    @JsonField
    private String shareDescription;
    @JsonField
    private Double earnings;
    @JsonField
    private String videoId;
    @JsonField
    private Double rsp;
    @JsonField()
    private String returnPolicy;
    @JsonField
    private String promotionalText;

    @JsonField
    private UserEntityForLoves stylingAuthor;
    @JsonField
    private Double minSalesPrice;
    @JsonField
    private Double overallDiscountAmount;
    @JsonField
    private boolean isFreeShipping;

    /**
     * Cache for getStoreNameToDisplay; it is not serialized or parcelled.
     */
    private String storeNameToDisplay;

    public Product() {
    }

    public String getReturnPolicy() {
        return returnPolicy;
    }

    public void setReturnPolicy(String returnPolicy) {
        this.returnPolicy = returnPolicy;
    }

    public String getPromotionalText() {
        return promotionalText;
    }

    public void setPromotionalText(String promotionalText) {
        this.promotionalText = promotionalText;
    }

    /**
     * Serialization also goes through this getter, so a non-empty categoryName replaces category
     * in JSON output.
     */
    public String getCategory() {
        //Prefer the category name over the category when it is set
        if (Utils.isNonNullAndNonEmpty(categoryName)) {
            return categoryName;
        }
        return category;
    }

    /**
     * A null argument is stored as "", so after JSON parsing a missing-valued category reads as
     * empty rather than null.
     */
    public void setCategory(String category) {
        this.category = getCleanValue(category);
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = getCleanValue(categoryName);
    }

    public Long getCategoryL() {
        return categoryL;
    }

    /**
     * null becomes 0L; the same Long cleaning applies to id and createDate.
     */
    public void setCategoryL(Long categoryL) {
        this.categoryL = getCleanValue(categoryL);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = getCleanValue(description);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = getCleanValue(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = getCleanValue(name);
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = getCleanValue(model);
    }

    public String getManufacture() {
        return manufacture;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = getCleanValue(manufacture);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = getCleanValue(uniqueId);
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = getCleanValue(productUrl);
    }

    public String[] getImage_pid() {
        return image_pid;
    }

    /**
     * null becomes a new zero-length array, so callers can read image_pid.length without a null
     * check after this setter.
     */
    public void setImage_pid(String[] image_pid) {
        this.image_pid = getCleanValue(image_pid);
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = getCleanValue(skuName);
    }

    public String getSkuDescription() {
        return skuDescription;
    }

    public void setSkuDescription(String skuDescription) {
        this.skuDescription = getCleanValue(skuDescription);
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = getCleanValue(skuId);
    }

    public String getMpn() {
        return mpn;
    }

    public void setMpn(String mpn) {
        this.mpn = getCleanValue(mpn);
    }

    public Double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(Double salesPrice) {
        this.salesPrice = getCleanValue(salesPrice);
    }

    public Double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(Double retailPrice) {
        this.retailPrice = getCleanValue(retailPrice);
    }

    public String getTaxcode() {
        return taxcode;
    }

    public void setTaxcode(String taxcode) {
        this.taxcode = getCleanValue(taxcode);
    }

    public Boolean getDiscount() {
        return discount;
    }

    /**
     * A null Boolean is stored as false, so the three-state Boolean becomes true or false once it
     * passes through the setter.
     */
    public void setDiscount(Boolean discount) {
        this.discount = getCleanValue(discount);
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = getCleanValue(color);
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = getCleanValue(size);
    }

    public String getFulfillment() {
        return fulfillment;
    }

    public void setFulfillment(String fulfillment) {
        this.fulfillment = getCleanValue(fulfillment);
    }

    public String getShippingCharge() {
        return shippingCharge;
    }

    public void setShippingCharge(String shippingCharge) {
        this.shippingCharge = getCleanValue(shippingCharge);
    }

    public String getSku_image_url() {
        return sku_image_url;
    }

    public void setSku_image_url(String sku_image_url) {
        this.sku_image_url = getCleanValue(sku_image_url);
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = getCleanValue(store);
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = getCleanValue(storeId);
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = getCleanValue(createDate);
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = getCleanValue(available);
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = getCleanValue(rank);
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = getCleanValue(subCategory);
    }

    public String getSubCategory2() {
        return subCategory2;
    }

    public void setSubCategory2(String subCategory2) {
        this.subCategory2 = getCleanValue(subCategory2);
    }

    public String getProdtag() {
        return prodtag;
    }

    public void setProdtag(String prodtag) {
        this.prodtag = getCleanValue(prodtag);
    }

    public String getRelptag() {
        return relptag;
    }

    public void setRelptag(String relptag) {
        this.relptag = getCleanValue(relptag);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = getCleanValue(gender);
    }

    public String getSizingChartUrl() {
        return sizingChartUrl;
    }

    public void setSizingChartUrl(String sizingChartUrl) {
        this.sizingChartUrl = getCleanValue(sizingChartUrl);
    }

    public Boolean getIsCurated() {
        return isCurated;
    }

    public void setIsCurated(Boolean isCurated) {
        this.isCurated = getCleanValue(isCurated);
    }

    public String getStylingTips() {
        return stylingTips;
    }

    public void setStylingTips(String stylingTips) {
        this.stylingTips = getCleanValue(stylingTips);
    }

    public Boolean getIsStaffPick() {
        return isStaffPick;
    }

    public void setIsStaffPick(Boolean staffPick) {
        isStaffPick = getCleanValue(staffPick);
    }

    public List<EcommAttributes> getAttributes() {
        return attributes;
    }

    /**
     * null becomes a fresh empty ArrayList; a non-null list is stored as the same instance, not a
     * copy.
     */
    public void setAttributes(List<EcommAttributes> attributes) {
        this.attributes = getCleanValue(attributes);
    }

    public String getAffiliateUrl() {
        return affiliateUrl;
    }

    public void setAffiliateUrl(String affiliateUrl) {
        this.affiliateUrl = getCleanValue(affiliateUrl);
    }

    public String getCursor() {
        return cursor;
    }
    public void setCursor(String cursor) {
        this.cursor = getCleanValue(cursor);
    }

    public void setWebLink(String webLink) {
        this.webLink = getCleanValue(webLink);
    }

    public String getWebLink() {
        return webLink;
    }

    public boolean getIsEcommSupported() {
        return isEcommSupported;
    }

    /**
     * Primitive setters like this one take no cleaning because the value cannot be null.
     */
    public void setIsEcommSupported(boolean ecommSupported) {
        isEcommSupported = ecommSupported;
    }

    public String getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(String selectedSize) {
        this.selectedSize = selectedSize;
    }

    public String getSelectedSkuId() {
        return selectedSkuId;
    }

    public void setSelectedSkuId(String selectedSkuId) {
        this.selectedSkuId = selectedSkuId;
    }

    public boolean isProductSelected() {
        return isProductSelected;
    }

    public void setProductSelected(boolean productSelected) {
        isProductSelected = productSelected;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        // The int is boxed to pick the Integer overload of getCleanValue, so the value is stored
        // unchanged.
        this.stock = getCleanValue(stock);
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = getCleanValue(isNew);
    }

    public String getAvailableSizes() {
        return availableSizes;
    }

    public void setAvailableSizes(String availableSizes) {
        this.availableSizes = getCleanValue(availableSizes);
    }

    public Boolean getUniCommerceSupported() {
        return uniCommerceSupported;
    }

    public void setUniCommerceSupported(Boolean uniCommerceSupported) {
        this.uniCommerceSupported = getCleanValue(uniCommerceSupported);
    }

    public double getGst() {
        return gst;
    }

    public void setGst(double gst) {
        this.gst = getCleanValue(gst);
    }

    public String getTransformation() {
        return transformation;
    }

    public void setTransformation(String transformation) {
        this.transformation = getCleanValue(transformation);
    }

    public boolean isAddedToMyStore() {
        return addedToMyStore;
    }

    public void setAddedToMyStore(boolean addedToMyStore) {
        this.addedToMyStore = addedToMyStore;
    }

    public String getBrandType() {
        return brandType;
    }

    public void setBrandType(String brandType) {
        this.brandType = getCleanValue(brandType);
    }

    /**
     * Cleaning happens on read here: the field can hold null, but callers always get "" in its
     * place. getMiniProduct copies the raw field, so it may pass null on.
     */
    public String getUid() {
        return getCleanValue(uid);
    }

    /**
     * Stored raw, unlike most setters.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    /**
     * Stored without cleaning, so null stays null; setEarnings and setVideoId behave the same way.
     */
    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public Double getEarnings() {
        return earnings;
    }

    public void setEarnings(Double earnings) {
        this.earnings = earnings;
    }

    public Double getRsp() {
        return rsp;
    }

    public void setRsp(Double rsp) {
        this.rsp = getCleanValue(rsp);
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public Double getOverallDiscountAmount() {
        // Returns 0.0 when the field is null, although the field itself keeps the null from
        // setOverallDiscountAmount.
        return getCleanValue(overallDiscountAmount);
    }

    public void setOverallDiscountAmount(Double overallDiscountAmount) {
        this.overallDiscountAmount = overallDiscountAmount;
    }

    /**
     * Used by Android to rebuild Products, and arrays of them, from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly, because values are read back by
     * position. Fields not written here, such as stock, uid, minSalesPrice and stylingAuthor, are
     * not carried over, so the rebuilt copy holds their initial values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        // A Long is sent as text; a null becomes the string "null", which readLong turns back into
        // 0.
        dest.writeString(categoryL + "");
        dest.writeString(description);
        dest.writeString(id + "");
        dest.writeString(name);
        dest.writeString(model);
        dest.writeString(manufacture);
        dest.writeString(uniqueId);
        dest.writeString(productUrl);
        dest.writeStringArray(image_pid);
        dest.writeString(skuName);
        dest.writeString(skuDescription);
        dest.writeString(skuId);
        dest.writeString(mpn);
        dest.writeString(salesPrice + "");
        dest.writeString(retailPrice + "");
        dest.writeString(taxcode);
        // A Boolean is flattened to 1 or 0, so both null and false arrive as false on the other
        // side.
        dest.writeInt(Boolean.TRUE.equals(discount) ? 1 : 0);
        dest.writeString(color);
        dest.writeString(size);
        dest.writeString(fulfillment);
        dest.writeString(shippingCharge);
        dest.writeString(sku_image_url);
        dest.writeString(store);
        dest.writeString(storeId);
        dest.writeString(createDate + "");
        dest.writeInt(Boolean.TRUE.equals(available) ? 1 : 0);
        dest.writeString(rank);
        dest.writeString(subCategory);
        dest.writeString(subCategory2);
        dest.writeString(prodtag);
        dest.writeString(relptag);
        dest.writeString(gender);
        dest.writeString(sizingChartUrl);
        dest.writeInt(Boolean.TRUE.equals(isCurated) ? 1 : 0);
        dest.writeString(stylingTips);
        dest.writeInt(Boolean.TRUE.equals(isStaffPick) ? 1 : 0);
        // Each EcommAttributes is written through its own Parcelable support; the read side uses
        // EcommAttributes.CREATOR.
        dest.writeTypedList(attributes);
        dest.writeString(affiliateUrl);
        dest.writeString(webLink);
        dest.writeInt(isEcommSupported ? 1 : 0);
        dest.writeString(selectedSize);
        dest.writeString(selectedSkuId);
        dest.writeString(returnPolicy);
    }

    /**
     * Calling this() first runs the field initializers, so attributes is an empty list ready for
     * readTypedList and discountPercent starts at -1.
     */
    public Product(Parcel in) {
        this();
        this.category = in.readString();
        this.categoryL = readLong(in.readString());
        this.description = in.readString();
        this.id = readLong(in.readString());
        this.name = in.readString();
        this.model = in.readString();
        this.manufacture = in.readString();
        this.uniqueId = in.readString();
        this.productUrl = in.readString();
        this.image_pid = in.createStringArray();
        this.skuName = in.readString();
        this.skuDescription = in.readString();
        this.skuId = in.readString();
        this.mpn = in.readString();
        this.salesPrice = readDouble(in.readString());
        this.retailPrice = readDouble(in.readString());
        this.taxcode = in.readString();
        this.discount = in.readInt() != 0;
        this.color = in.readString();
        this.size = in.readString();
        this.fulfillment = in.readString();
        this.shippingCharge = in.readString();
        this.sku_image_url = in.readString();
        this.store = in.readString();
        this.storeId = in.readString();
        this.createDate = readLong(in.readString());
        this.available = in.readInt() != 0;
        this.rank = in.readString();
        this.subCategory = in.readString();
        this.subCategory2 = in.readString();
        this.prodtag = in.readString();
        this.relptag = in.readString();
        this.gender = in.readString();
        this.sizingChartUrl = in.readString();
        this.isCurated = in.readInt() != 0;
        this.stylingTips = in.readString();
        this.isStaffPick = in.readInt() != 0;
        // Fills the list created by the initializer instead of assigning a new one.
        in.readTypedList(this.attributes, EcommAttributes.CREATOR);
        this.affiliateUrl = in.readString();
        this.webLink = in.readString();
        this.isEcommSupported = in.readInt() != 0;
        this.selectedSize = in.readString();
        this.selectedSkuId = in.readString();
        this.returnPolicy = in.readString();
    }

    /**
     * Parses a Long from parcel text: null, empty or "null" give 0, so "42" gives 42 and "null"
     * gives 0. Any other non-numeric text makes Long.valueOf throw NumberFormatException.
     */
    public Long readLong(String in) {
        return !TextUtils.isEmpty(in) && !TextUtils.equals("null", in) ? Long.valueOf(in) : 0;
    }

    /**
     * Same rule as readLong, for Integer.
     */
    public Integer readInt(String in) {
        return !TextUtils.isEmpty(in) && !TextUtils.equals("null", in) ? Integer.valueOf(in) : 0;
    }

    /**
     * Same rule for Double: "12.5" gives 12.5 and "null" gives 0.0.
     */
    public Double readDouble(String in) {
        return !TextUtils.isEmpty(in) && !TextUtils.equals("null", in) ? Double.valueOf(in) : 0;
    }

    /**
     * A positive stored value, for example one parsed from JSON, is returned as is. A value of 0
     * or less, including the initial -1, is recomputed from the prices on each call.
     */
    public int getDiscountPercent() {
        if (discountPercent <= 0)
            calculateDiscountPercent();
        return discountPercent;
    }

    /**
     * Stores 0 when either price is missing or not positive, or when the sale price is not below
     * the retail price. Because 0 still counts as unset, later calls recompute it and pick up
     * changed prices.
     */
    private void calculateDiscountPercent() {
        if (salesPrice == null || salesPrice <= 0 || retailPrice == null || retailPrice <= 0)
            discountPercent = 0;
        else if (salesPrice < retailPrice) {
            // Example: retailPrice 999 and salesPrice 499 give 500/999 ≈ 0.5005, which times 100
            // is 50.05 and rounds to 50.
            discountPercent = Math.round((float) ((retailPrice - salesPrice) / retailPrice) * 100.0F);
        } else
            discountPercent = 0;
    }

    public void setDiscountPercent(int discountPercent) {
        this.discountPercent = discountPercent;
    }

    /**
     * Compares the fields from category through affiliateUrl. Fields such as cursor, stock, uid
     * and the selection state are ignored, so two Products that differ only in those fields are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Product product = (Product) o;

        if (category != null ? !category.equals(product.category) : product.category != null)
            return false;
        if (categoryL != null ? !categoryL.equals(product.categoryL) : product.categoryL != null)
            return false;
        if (description != null ? !description.equals(product.description) : product.description != null)
            return false;
        if (id != null ? !id.equals(product.id) : product.id != null)
            return false;
        if (name != null ? !name.equals(product.name) : product.name != null)
            return false;
        if (model != null ? !model.equals(product.model) : product.model != null)
            return false;
        if (manufacture != null ? !manufacture.equals(product.manufacture) : product.manufacture != null)
            return false;
        if (uniqueId != null ? !uniqueId.equals(product.uniqueId) : product.uniqueId != null)
            return false;
        if (productUrl != null ? !productUrl.equals(product.productUrl) : product.productUrl != null)
            return false;
        // Compares the arrays element by element rather than by reference.
        if (!Arrays.equals(image_pid, product.image_pid)) return false;
        if (skuName != null ? !skuName.equals(product.skuName) : product.skuName != null)
            return false;
        if (skuDescription != null ? !skuDescription.equals(product.skuDescription) : product.skuDescription != null)
            return false;
        if (skuId != null ? !skuId.equals(product.skuId) : product.skuId != null)
            return false;
        if (mpn != null ? !mpn.equals(product.mpn) : product.mpn != null)
            return false;
        if (salesPrice != null ? !salesPrice.equals(product.salesPrice) : product.salesPrice != null)
            return false;
        if (retailPrice != null ? !retailPrice.equals(product.retailPrice) : product.retailPrice != null)
            return false;
        if (taxcode != null ? !taxcode.equals(product.taxcode) : product.taxcode != null)
            return false;
        if (discount != null ? !discount.equals(product.discount) : product.discount != null)
            return false;
        if (color != null ? !color.equals(product.color) : product.color != null)
            return false;
        if (size != null ? !size.equals(product.size) : product.size != null)
            return false;
        if (fulfillment != null ? !fulfillment.equals(product.fulfillment) : product.fulfillment != null)
            return false;
        if (shippingCharge != null ? !shippingCharge.equals(product.shippingCharge) : product.shippingCharge != null)
            return false;
        if (sku_image_url != null ? !sku_image_url.equals(product.sku_image_url) : product.sku_image_url != null)
            return false;
        if (store != null ? !store.equals(product.store) : product.store != null)
            return false;
        if (storeId != null ? !storeId.equals(product.storeId) : product.storeId != null)
            return false;
        if (createDate != null ? !createDate.equals(product.createDate) : product.createDate != null)
            return false;
        if (available != null ? !available.equals(product.available) : product.available != null)
            return false;
        if (rank != null ? !rank.equals(product.rank) : product.rank != null)
            return false;
        if (subCategory != null ? !subCategory.equals(product.subCategory) : product.subCategory != null)
            return false;
        if (subCategory2 != null ? !subCategory2.equals(product.subCategory2) : product.subCategory2 != null)
            return false;
        if (prodtag != null ? !prodtag.equals(product.prodtag) : product.prodtag != null)
            return false;
        if (relptag != null ? !relptag.equals(product.relptag) : product.relptag != null)
            return false;
        if (gender != null ? !gender.equals(product.gender) : product.gender != null)
            return false;
        if (sizingChartUrl != null ? !sizingChartUrl.equals(product.sizingChartUrl) : product.sizingChartUrl != null)
            return false;
        if (isCurated != null ? !isCurated.equals(product.isCurated) : product.isCurated != null)
            return false;
        if (stylingTips != null ? !stylingTips.equals(product.stylingTips) : product.stylingTips != null)
            return false;
        if (isStaffPick != null ? !isStaffPick.equals(product.isStaffPick) : product.isStaffPick != null)
            return false;
        if (attributes != null ? !attributes.equals(product.attributes) : product.attributes != null)
            return false;
        return affiliateUrl != null ? affiliateUrl.equals(product.affiliateUrl) : product.affiliateUrl == null;

    }

    /**
     * Uses the same fields as equals, so equal Products give equal hashes, combined with the usual
     * multiply-by-31 chain.
     */
    @Override
    public int hashCode() {
        int result = category != null ? category.hashCode() : 0;
        result = 31 * result + (categoryL != null ? categoryL.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (manufacture != null ? manufacture.hashCode() : 0);
        result = 31 * result + (uniqueId != null ? uniqueId.hashCode() : 0);
        result = 31 * result + (productUrl != null ? productUrl.hashCode() : 0);
        result = 31 * result + (image_pid != null ? Arrays.hashCode(image_pid) : 0);
        result = 31 * result + (skuName != null ? skuName.hashCode() : 0);
        result = 31 * result + (skuDescription != null ? skuDescription.hashCode() : 0);
        result = 31 * result + (skuId != null ? skuId.hashCode() : 0);
        result = 31 * result + (mpn != null ? mpn.hashCode() : 0);
        result = 31 * result + (salesPrice != null ? salesPrice.hashCode() : 0);
        result = 31 * result + (retailPrice != null ? retailPrice.hashCode() : 0);
        result = 31 * result + (taxcode != null ? taxcode.hashCode() : 0);
        result = 31 * result + (discount != null ? discount.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (size != null ? size.hashCode() : 0);
        result = 31 * result + (fulfillment != null ? fulfillment.hashCode() : 0);
        result = 31 * result + (shippingCharge != null ? shippingCharge.hashCode() : 0);
        result = 31 * result + (sku_image_url != null ? sku_image_url.hashCode() : 0);
        result = 31 * result + (store != null ? store.hashCode() : 0);
        result = 31 * result + (storeId != null ? storeId.hashCode() : 0);
        result = 31 * result + (createDate != null ? createDate.hashCode() : 0);
        result = 31 * result + (available != null ? available.hashCode() : 0);
        result = 31 * result + (rank != null ? rank.hashCode() : 0);
        result = 31 * result + (subCategory != null ? subCategory.hashCode() : 0);
        result = 31 * result + (subCategory2 != null ? subCategory2.hashCode() : 0);
        result = 31 * result + (prodtag != null ? prodtag.hashCode() : 0);
        result = 31 * result + (relptag != null ? relptag.hashCode() : 0);
        result = 31 * result + (gender != null ? gender.hashCode() : 0);
        result = 31 * result + (sizingChartUrl != null ? sizingChartUrl.hashCode() : 0);
        result = 31 * result + (isCurated != null ? isCurated.hashCode() : 0);
        result = 31 * result + (stylingTips != null ? stylingTips.hashCode() : 0);
        result = 31 * result + (isStaffPick != null ? isStaffPick.hashCode() : 0);
        result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
        result = 31 * result + (affiliateUrl != null ? affiliateUrl.hashCode() : 0);
        return result;
    }

    /**
     * Lists most equality fields plus cursor and returnPolicy; it leaves out stock, uid and the
     * selection state.
     */
    @Override
    public String toString() {
        return "Product{" +
                "category='" + category + '\'' +
                ", categoryL=" + categoryL +
                ", description='" + description + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", model='" + model + '\'' +
                ", manufacture='" + manufacture + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", productUrl='" + productUrl + '\'' +
                ", image_pid=" + Arrays.toString(image_pid) +
                ", skuName='" + skuName + '\'' +
                ", skuDescription='" + skuDescription + '\'' +
                ", skuId='" + skuId + '\'' +
                ", mpn='" + mpn + '\'' +
                ", salesPrice=" + salesPrice +
                ", retailPrice=" + retailPrice +
                ", taxcode='" + taxcode + '\'' +
                ", discount=" + discount +
                ", color='" + color + '\'' +
                ", size='" + size + '\'' +
                ", fulfillment='" + fulfillment + '\'' +
                ", shippingCharge='" + shippingCharge + '\'' +
                ", sku_image_url='" + sku_image_url + '\'' +
                ", store='" + store + '\'' +
                ", storeId='" + storeId + '\'' +
                ", createDate=" + createDate +
                ", available=" + available +
                ", rank='" + rank + '\'' +
                ", subCategory='" + subCategory + '\'' +
                ", subCategory2='" + subCategory2 + '\'' +
                ", prodtag='" + prodtag + '\'' +
                ", relptag='" + relptag + '\'' +
                ", gender='" + gender + '\'' +
                ", sizingChartUrl='" + sizingChartUrl + '\'' +
                ", isCurated=" + isCurated +
                ", stylingTips='" + stylingTips + '\'' +
                ", isStaffPick=" + isStaffPick +
                ", attributes='" + attributes + '\'' +
                ", affiliateUrl='" + affiliateUrl + '\'' +
                ", cursor='" + cursor + '\'' +
                ", returnPolicy='" + returnPolicy + '\'' +
                '}';
    }

    /**
     * Overloads chosen by the argument's static type. Each one returns a non-null default for null
     * and passes any other value through unchanged.
     */
    private Double getCleanValue(Double value) {
        return value == null ? 0d : value;
    }

    private String getCleanValue(String value) {
        return value == null ? "" : value;
    }

    private Long getCleanValue(Long value) {
        return value == null ? 0L : value;
    }

    private Integer getCleanValue(Integer value) {
        return value == null ? 0 : value;
    }

    private Boolean getCleanValue(Boolean value) {
        return value == null ? false : value;
    }

    /**
     * A new empty array is created on each null call.
     */
    private String[] getCleanValue(String[] value) {
        return value == null ? new String[]{} : value;
    }

    private List<EcommAttributes> getCleanValue(List<EcommAttributes> value) {
        return value == null ? new ArrayList<EcommAttributes>() : value;
    }

    public boolean getIsFreeShipping() {
        return isFreeShipping;
    }

    public void setIsFreeShipping(boolean isFreeShipping) {
        this.isFreeShipping = isFreeShipping;
    }

    /**
     * Caches the first computed name. It prefers the trimmed manufacture and then the trimmed
     * store, so a manufacture of "  Label  " gives "Label". Once the cache is filled, later
     * changes to manufacture or store do not show here. A null result leaves the cache empty, so
     * the next call computes it again.
     */
    public String getStoreNameToDisplay() {
        if (Utils.isEmpty(storeNameToDisplay)) {
            // The null check comes before trim because fields set by the Parcel constructor can be
            // null; values set through the setters are "" instead.
            if (getManufacture() == null || Utils.isEmpty(getManufacture().trim())) {
                if (getStore() == null || Utils.isEmpty(getStore().trim())) {
                    storeNameToDisplay = null;
                } else {
                    storeNameToDisplay = getStore().trim();
                }
            } else {
                storeNameToDisplay = getManufacture().trim();
            }
        }
        return storeNameToDisplay;
    }

    /**
     * Prefers the combined availableSizes text, falls back to the single size, and returns null
     * when neither is non-empty.
     */
    public String getSizesToDisplay() {
        if (Utils.isNonNullAndNonEmpty(availableSizes)) {
            return availableSizes;
        }
        if (Utils.isNonNullAndNonEmpty(size)) {
            return size;
        }
        return null;
    }

    public UserEntityForLoves getStylingAuthor() {
        return stylingAuthor;
    }

    public void setStylingAuthor(UserEntityForLoves stylingAuthor) {
        this.stylingAuthor = stylingAuthor;
    }

    public Double getMinSalesPrice() {
        return minSalesPrice;
    }

    /**
     * Implements the logic to return the min sales price.
     *
     * @param fallbackToSalesPriceIfNoMinSalesPrice Fallback to salesPrice if minSalesPrice is not
     *                                              available.
     * @return minSalesPrice is used if available or
     * salesPrice is used if the minSalesPrice is unavailable
     * and fallbackToSalesPriceIfNoMinSalesPrice is true.
     */
    public Double getMinSalesPrice(boolean fallbackToSalesPriceIfNoMinSalesPrice) {
        // Only a positive minimum counts; the 0.0 that setMinSalesPrice stores for null falls
        // through to the fallback.
        if (minSalesPrice != null && minSalesPrice > 0) {
            return minSalesPrice;
        }

        if (fallbackToSalesPriceIfNoMinSalesPrice) {
            // May return null when salesPrice was never set, for example on an instance that was
            // not parsed or unparcelled.
            return getSalesPrice();
        }

        return 0D;
    }

    /**
     * A null argument becomes 0.0, so the no-argument getter returns 0.0 rather than null after
     * this setter runs.
     */
    public void setMinSalesPrice(Double minSalesPrice) {
        this.minSalesPrice = getCleanValue(minSalesPrice);
    }

    /**
     * Copies raw fields rather than getters, except for getCategory. This means discountPercent is
     * passed as stored, possibly -1, without being computed from the prices.
     */
    public MiniProduct getMiniProduct() {
        MiniProduct miniProduct = new MiniProduct();

        miniProduct.setId(this.id);
        miniProduct.setName(this.name);
        miniProduct.setStoreName(this.store);
        miniProduct.setDescription(this.description);
        // Long.parseLong throws NumberFormatException when storeId holds text that is not numeric.
        if (this.storeId != null && !Utils.isEmpty(this.storeId)) {
            miniProduct.setStoreId(Long.parseLong(this.storeId));
        }
        miniProduct.setPrice(this.retailPrice);
        miniProduct.setDiscount(this.discountPercent);
        // The first image becomes the MiniProduct's main image, and the full array is passed along
        // as well.
        if (this.image_pid != null && this.image_pid.length > 0) {
            miniProduct.setImage_pid(this.image_pid[0]);
        }
        miniProduct.setAllImagePids(this.image_pid);
        miniProduct.setAvailable(this.available);
        miniProduct.setSalesPrice(this.salesPrice);
        miniProduct.setAffiliateUrl(this.affiliateUrl);
        miniProduct.setProductUrl(this.productUrl);
        miniProduct.setManufacture(this.manufacture);
        miniProduct.setSize(this.size);
        miniProduct.setAvailableSizes(this.availableSizes);
        miniProduct.setIsEcommSupported(this.isEcommSupported);
        miniProduct.setCategory(this.getCategory());
        miniProduct.setSubCategory(this.subCategory);
        miniProduct.setSubCategory2(this.subCategory2);
        miniProduct.setAddedToMyStore(this.addedToMyStore);
        miniProduct.setBrandType(this.brandType);
        miniProduct.setUid(this.uid);
        miniProduct.setShareDescription(this.shareDescription);
        miniProduct.setEarnings(this.earnings);
        miniProduct.setMinSalesPrice(this.minSalesPrice);
        miniProduct.setRsp(this.rsp);
        miniProduct.setTransformation(this.transformation);
        miniProduct.setVideoId(this.videoId);
        miniProduct.setOverallDiscountAmount(this.overallDiscountAmount);

        return miniProduct;
    }
}
