/*
 * LoganSquare fills the annotated fields, two of them from the JSON keys subcategory and
 * subcategory2. Java serialization carries the whole object, tempPosition included. Two getters
 * derive a display name and a minimum price by falling back through fields. getFullProduct fills
 * the image list in place, and getProduct copies everything into a new Product. getMiniProduct and
 * getFullProduct both return this, so none of these calls creates a new MiniProduct.
 */
package com.app.wooplr.models;

import com.app.wooplr.utils.Utils;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * The light form of a product that lists, collections and shares use. image_pid is the one image
 * shown in a list and allImagePids every image of the product. Product.getMiniProduct builds one
 * from a full product, and getProduct turns it back into a Product.
 */
@JsonObject
public class MiniProduct implements Serializable {

    /**
     * Boxed, so a product without an id keeps null, and getProduct passes that null on.
     */
    @JsonField
    private Long id;
    @JsonField
    private String uid;
    @JsonField
    private String name;
    @JsonField
    private String description;
    @JsonField
    private String storeName;
    /**
     * A primitive long here but a String on Product, so getProduct writes "0" when the reply had
     * no store id.
     */
    @JsonField
    private long storeId;
    @JsonField
    private String manufacture;
    @JsonField
    private String brandType;
    @JsonField
    private String category;
    /**
     * The Java name and the JSON key differ, so renaming this field keeps the key only as long as
     * the name attribute stays.
     */
    @JsonField(name = "subcategory")
    private String subCategory;
    @JsonField(name = "subcategory2")
    private String subCategory2;
    @JsonField
    private String image_pid;
    /**
     * Null or empty when the reply sends no list; getFullProduct fills it from image_pid.
     */
    @JsonField
    private String[] allImagePids;
    @JsonField
    private String transformation;
    @JsonField
    private String videoId;
    /**
     * The retail price.
     */
    @JsonField
    private Double price;
    /**
     * Prices and amounts are boxed Doubles, null when the reply omits them. gst is the exception:
     * it is a primitive and reads as 0.0.
     */
    @JsonField
    private Double salesPrice;
    @JsonField
    private Double minSalesPrice;
    @JsonField
    private Double rsp;
    @JsonField
    private Double earnings;
    @JsonField
    private Double overallDiscountAmount;
    /**
     * Discount in percent; null when not sent.
     */
    @JsonField
    private Integer discount;
    @JsonField
    private double gst;
    /**
     * Boxed, so availability has three states: true, false, and null when not sent. getProduct
     * passes it through unchanged.
     */
    @JsonField
    private Boolean available;
    /**
     * A primitive, so a missing stock and a stock of 0 look the same.
     */
    @JsonField
    private int stock;
    @JsonField
    private String size;
    @JsonField
    private String availableSizes;
    @JsonField
    private String affiliateUrl;
    @JsonField
    private String productUrl;
    @JsonField
    private String shareDescription;
    @JsonField
    private boolean isEcommSupported;
    @JsonField
    private boolean addedToMyStore;

    /**
     * Index of the image tapped in the product's image strip; not part of the JSON.
     */
    private int tempPosition;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getManufacture() {
        return manufacture;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    /**
     * The trimmed manufacture, else the trimmed store name, else null; the same rule as
     * Product.getStoreNameToDisplay.
     */
    public String getStoreNameToDisplay() {
        // Whitespace-only values count as empty after trim. Example: manufacture "  " and
        // storeName " Store B " give "Store B"; both null gives null.
        if (manufacture != null && !Utils.isEmpty(manufacture.trim())) {
            return manufacture.trim();
        }
        if (storeName != null && !Utils.isEmpty(storeName.trim())) {
            return storeName.trim();
        }
        return null;
    }

    public String getBrandType() {
        return brandType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getSubCategory2() {
        return subCategory2;
    }

    public void setSubCategory2(String subCategory2) {
        this.subCategory2 = subCategory2;
    }

    public String getImage_pid() {
        return image_pid;
    }

    public void setImage_pid(String image_pid) {
        this.image_pid = image_pid;
    }

    public String[] getAllImagePids() {
        return allImagePids;
    }

    public void setAllImagePids(String[] allImagePids) {
        this.allImagePids = allImagePids;
    }

    public String getTransformation() {
        return transformation;
    }

    public void setTransformation(String transformation) {
        this.transformation = transformation;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(Double salesPrice) {
        this.salesPrice = salesPrice;
    }

    public Double getMinSalesPrice() {
        // The raw value, which may be null or 0; getMinSalesPrice(boolean) applies the fallback.
        return minSalesPrice;
    }

    public void setMinSalesPrice(Double minSalesPrice) {
        this.minSalesPrice = minSalesPrice;
    }

    /**
     * A positive minSalesPrice; otherwise salesPrice when the fallback is asked for, else 0.0. The
     * same rule as Product.getMinSalesPrice(boolean).
     */
    public Double getMinSalesPrice(boolean fallbackToSalesPriceIfNoMinSalesPrice) {
        // Example: minSalesPrice 0.0 and salesPrice 499.0 give 499.0 with the fallback and 0.0
        // without. With the fallback and a null salesPrice the result is null, so callers must not
        // unbox it without a check.
        if (minSalesPrice != null && minSalesPrice > 0) {
            return minSalesPrice;
        }
        if (fallbackToSalesPriceIfNoMinSalesPrice) {
            return salesPrice;
        }
        return 0D;
    }

    public Double getRsp() {
        return rsp;
    }

    public void setRsp(Double rsp) {
        this.rsp = rsp;
    }

    public Double getEarnings() {
        return earnings;
    }

    public void setEarnings(Double earnings) {
        this.earnings = earnings;
    }

    /**
     * Never null: a missing amount reads as 0.0.
     */
    public Double getOverallDiscountAmount() {
        return overallDiscountAmount == null ? 0D : overallDiscountAmount;
    }

    public void setOverallDiscountAmount(Double overallDiscountAmount) {
        this.overallDiscountAmount = overallDiscountAmount;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public double getGst() {
        return gst;
    }

    public void setGst(double gst) {
        this.gst = gst;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getAvailableSizes() {
        return availableSizes;
    }

    public void setAvailableSizes(String availableSizes) {
        this.availableSizes = availableSizes;
    }

    public String getAffiliateUrl() {
        return affiliateUrl;
    }

    public void setAffiliateUrl(String affiliateUrl) {
        this.affiliateUrl = affiliateUrl;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public boolean getIsEcommSupported() {
        return isEcommSupported;
    }

    public void setIsEcommSupported(boolean isEcommSupported) {
        this.isEcommSupported = isEcommSupported;
    }

    public boolean isAddedToMyStore() {
        return addedToMyStore;
    }

    public void setAddedToMyStore(boolean addedToMyStore) {
        this.addedToMyStore = addedToMyStore;
    }

    /**
     * Starts at 0 on every parsed or new product and is not copied by getProduct. It is kept
     * through Java serialization but not through JSON.
     */
    public int getTempPosition() {
        return tempPosition;
    }

    public void setTempPosition(int tempPosition) {
        this.tempPosition = tempPosition;
    }

    /**
     * The product as the detail screen takes it: when the list of image ids was not sent, the one
     * image_pid becomes that list, so the detail screen has every image id there is. Returns this
     * product.
     */
    public MiniProduct getFullProduct() {
        // The check and the write act on this object, so the filled list stays for later calls and
        // for getProduct, and a second call changes nothing. When image_pid is empty and no list
        // was sent, the list stays null or empty.
        if ((allImagePids == null || allImagePids.length == 0) && !Utils.isEmpty(image_pid)) {
            allImagePids = new String[]{image_pid};
        }
        return this;
    }

    /**
     * A MiniProduct is already the light form, so this returns the product itself.
     */
    public MiniProduct getMiniProduct() {
        return this;
    }

    /**
     * A new Product holding this product's values, the reverse of Product.getMiniProduct: storeName
     * becomes store, price the retail price and discount the discount percent. The images are
     * allImagePids, or image_pid alone when that list is empty.
     */
    public Product getProduct() {
        // Fields are copied one by one, so a field added to both MiniProduct and Product must also
        // be added here; tempPosition is never copied.
        Product product = new Product();
        product.setId(id);
        product.setUid(uid);
        product.setName(name);
        product.setDescription(description);
        product.setStore(storeName);
        product.setStoreId(String.valueOf(storeId));
        product.setManufacture(manufacture);
        product.setBrandType(brandType);
        product.setCategory(category);
        product.setSubCategory(subCategory);
        product.setSubCategory2(subCategory2);
        // Here only null is checked for image_pid, unlike getFullProduct, so an empty string still
        // becomes a one-element image list.
        if (allImagePids != null && allImagePids.length > 0) {
            product.setImage_pid(allImagePids);
        } else if (image_pid != null) {
            product.setImage_pid(new String[]{image_pid});
        }
        product.setTransformation(transformation);
        product.setVideoId(videoId);
        product.setRetailPrice(price);
        product.setSalesPrice(salesPrice);
        product.setMinSalesPrice(minSalesPrice);
        product.setRsp(rsp);
        product.setEarnings(earnings);
        // The raw field is copied, not getOverallDiscountAmount(), so a missing amount reaches
        // Product as null rather than 0.0.
        product.setOverallDiscountAmount(overallDiscountAmount);
        // discount 20 sets the discount flag true and the percent to 20; discount 0 sets the flag
        // false and the percent to 0; null leaves both at Product's defaults.
        if (discount != null) {
            product.setDiscount(discount > 0);
            product.setDiscountPercent(discount);
        }
        product.setGst(gst);
        product.setAvailable(available);
        product.setStock(stock);
        product.setSize(size);
        product.setAvailableSizes(availableSizes);
        product.setAffiliateUrl(affiliateUrl);
        product.setProductUrl(productUrl);
        product.setShareDescription(shareDescription);
        product.setIsEcommSupported(isEcommSupported);
        product.setAddedToMyStore(addedToMyStore);
        return product;
    }
}
