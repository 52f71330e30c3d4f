/*
 * Holds one cart item as LoganSquare JSON fields, most of them text, with prices stored as strings
 * and a few values held as Boolean, Double or nested objects. An item is built by copying fields
 * from a MiniProduct or a Product, or from only a skuDbId and an id, and getEcommProduct converts
 * it back into an EcommProductFullJAXB. Two items are equal when their id and skuDbId match, so
 * collections treat the same pair with different sizes or prices as one item. validateItem reads
 * the COD and PG breakups, sets productSupported from them and, when neither is valid, gathers
 * their messages into notSupportedMessageList without duplicates.
 */
package com.app.wooplr.models.ecomm;

import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.Product;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field starts as null except attributes, which starts as an empty list, gst at 0.0 and
 * isFreeShipping at false; the mapper and the constructors fill the fields through the setters.
 */
@JsonObject
public class EcommCartItem {

    @JsonField
    private String name;
    @JsonField
    private String description;
    @JsonField
    private String category;
    @JsonField
    private String subCategory;
    @JsonField
    private String subCategory2;
    @JsonField
    private String relptag;
    @JsonField
    private String prodtag;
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
    private String mpn;
    /**
     * Prices are held as text, and getEcommProduct parses them with Double.valueOf, so they must
     * stay plain decimal numbers such as 499.0 for that conversion to work.
     */
    @JsonField
    private String salesPrice;
    @JsonField
    private String retailPrice;
    @JsonField
    private Boolean discount;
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
    private String createDate;
    @JsonField
    private Boolean available;
    @JsonField
    private String rank;
    @JsonField
    private String cursor;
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
     * Starts as an empty list, so a new item serializes with attributes as []. Parsing sets it to
     * null when the key holds a value that is not an array, and the Product constructor replaces
     * it with whatever that product returns.
     */
    @JsonField
    private List<EcommAttributes> attributes = new ArrayList<>();
    @JsonField
    private String webLink;
    @JsonField
    private String affiliateUrl;
    @JsonField
    private String skuDbId;
    @JsonField
    private String categoryL;
    /**
     * A primitive, so it can never be null and is always serialized; when unset it means false.
     */
    @JsonField
    private boolean isFreeShipping;
    @JsonField
    private EcommItemPriceBreakup codBreakup;
    @JsonField
    private EcommItemPriceBreakup pgBreakup;
    /**
     * validateItem overwrites this from the COD and PG breakups, so a value read from JSON lasts
     * only until validation.
     */
    @JsonField
    private Boolean productSupported;
    /**
     * Stays null until validateItem creates it, and addMessages requires it to be non-null.
     */
    @JsonField
    private ArrayList<EcommMessage> notSupportedMessageList;

    @JsonField
    private String size;
    @JsonField
    private String id;
    /**
     * No constructor sets this field; both product constructors put their skuId argument into
     * skuDbId instead.
     */
    @JsonField
    private String skuId;
    @JsonField
    private String viewCount;

    @JsonField
    private String availableSizes;
    @JsonField
    private double gst;
    @JsonField
    private String transformation;
    @JsonField
    private String brandType;
    @JsonField
    private String uid;
    @JsonField
    private Double rsp;
    @JsonField
    private Double minSalesPrice;

    public EcommCartItem() {
    }

    /**
     * Copies only the fields a MiniProduct offers and leaves the rest, such as category and
     * description, null. The id and storeId are always turned into text by concatenation, while a
     * null price stays null.
     */
    public EcommCartItem(MiniProduct product, String skuId, String size) {
        setId("" + product.getId());
        setName(product.getName());
        setStore(product.getStoreName());
        setStoreId("" + product.getStoreId());
        setSalesPrice(product.getSalesPrice() != null ? "" + product.getSalesPrice() : null);
        setRetailPrice(product.getPrice() != null ? "" + product.getPrice() : null);
        // discount becomes a flag that is true only for a non-null amount above zero, so 15 gives
        // true while 0 or null gives false.
        setDiscount(product.getDiscount() != null && product.getDiscount() > 0);
        // A MiniProduct has a single image id, which is wrapped in a one-element array; a null
        // image id gives an array holding one null, and serialize skips that entry.
        setImage_pid(new String[]{product.getImage_pid()});
        setAvailable(product.getAvailable());
        setAffiliateUrl(product.getAffiliateUrl());
        setProductUrl(product.getProductUrl());
        setManufacture(product.getManufacture());
        // The skuId argument is stored in skuDbId, which equals and hashCode read together with
        // id.
        setSkuDbId(skuId);
        setSize(size);
        setAvailableSizes(product.getAvailableSizes());
        setGst(product.getGst());
        setTransformation(product.getTransformation());
        setBrandType(product.getBrandType());
        setUid(product.getUid());
        setMinSalesPrice(product.getMinSalesPrice());
        setRsp(product.getRsp());
    }

    /**
     * Copies the fuller Product field set, including category, attributes and the rank and tag
     * fields that the MiniProduct constructor leaves unset. As in that constructor, the skuId
     * argument goes into skuDbId, and size comes from the argument rather than from the product.
     */
    public EcommCartItem(Product product, String skuId, String size) {
        setCategory(product.getCategory());
        setDescription(product.getDescription());
        setId("" + product.getId());
        setName(product.getName());
        setModel(product.getModel());
        setManufacture(product.getManufacture());
        setUniqueId(product.getUniqueId());
        setProductUrl(product.getProductUrl());
        setImage_pid(product.getImage_pid());
        setSkuName(product.getSkuName());
        setSkuDescription(product.getSkuDescription());
        setMpn(product.getMpn());
        setSalesPrice(product.getSalesPrice() != null ? "" + product.getSalesPrice() : null);
        setRetailPrice(product.getRetailPrice() != null ? "" + product.getRetailPrice() : null);
        setDiscount(product.getDiscount());
        setFulfillment(product.getFulfillment());
        setShippingCharge(product.getShippingCharge());
        setSku_image_url(product.getSku_image_url());
        setStore(product.getStore());
        setStoreId(product.getStoreId());
        // createDate and categoryL are built by string concatenation, so any value becomes text,
        // and a null reference would be stored as the text null rather than as null.
        setCreateDate("" + product.getCreateDate());
        setAvailable(product.getAvailable());
        setRank(product.getRank());
        setSubCategory(product.getSubCategory());
        setSubCategory2(product.getSubCategory2());
        setProdtag(product.getProdtag());
        setRelptag(product.getRelptag());
        setGender(product.getGender());
        setSizingChartUrl(product.getSizingChartUrl());
        setIsCurated(product.getIsCurated());
        setIsStaffPick(product.getIsStaffPick());
        setAttributes(product.getAttributes());
        setWebLink(product.getWebLink());
        setAffiliateUrl(product.getAffiliateUrl());
        setCursor(product.getCursor());
        setCategoryL("" + product.getCategoryL());
        setSkuDbId(skuId);
        setSize(size);
        setAvailableSizes(product.getAvailableSizes());
        setGst(product.getGst());
        setTransformation(product.getTransformation());
        setBrandType(product.getBrandType());
        setUid(product.getUid());
        setMinSalesPrice(product.getMinSalesPrice());
        setRsp(product.getRsp());
    }

    /**
     * Sets only the two fields that equals and hashCode read, so the result compares equal to any
     * full item with the same pair; every other field keeps its default.
     */
    public EcommCartItem(String skuDbId, String id) {
        this.skuDbId = skuDbId;
        this.id = id;
    }

    /**
     * Any exception stops the copying at that line. The partly filled object is still returned,
     * and every later field keeps its default. A null price is skipped and left unset. For
     * example, a non-numeric retailPrice makes
     * Double.valueOf throw after id, name, store and storeId are set, so prices, images and the
     * rest stay unset. A non-numeric id leaves everything unset.
     */
    public EcommProductFullJAXB getEcommProduct() {
        EcommProductFullJAXB ecommProduct = new EcommProductFullJAXB();
        try {
            // Long.valueOf needs id to be a whole number written as text, such as 12345; a null id
            // also throws here, so nothing below gets set.
            ecommProduct.setId(Long.valueOf(getId()));
            ecommProduct.setName(getName());
            ecommProduct.setStore(getStore());
            // Concatenation turns a null storeId into the text null instead of passing null
            // through.
            ecommProduct.setStoreId("" + getStoreId());
            if (getRetailPrice() != null)
                ecommProduct.setRetailPrice(Double.valueOf(getRetailPrice()));
            if (getSalesPrice() != null)
                ecommProduct.setSalesPrice(Double.valueOf(getSalesPrice()));
            ecommProduct.setDiscount(getDiscount());
            ecommProduct.setImage_pid(getImage_pid());
            ecommProduct.setAvailable(getAvailable());
            ecommProduct.setAffiliateUrl(getAffiliateUrl());
            ecommProduct.setProductUrl(getProductUrl());
            ecommProduct.setManufacture(getManufacture());
            // Always set to true, whatever the productSupported field holds.
            ecommProduct.setIsEcommSupported(true);
            ecommProduct.setAvailableSizes(getAvailableSizes());
            ecommProduct.setGst(getGst());
            ecommProduct.setTransformation(getTransformation());
            ecommProduct.setBrandType(getBrandType());
            ecommProduct.setUid(getUid());
            ecommProduct.setMinSalesPrice(getMinSalesPrice());
            ecommProduct.setRsp(getRsp());
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return ecommProduct;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacture() {
        return manufacture;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String[] getImage_pid() {
        return image_pid;
    }

    public void setImage_pid(String[] image_pid) {
        this.image_pid = image_pid;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuDescription() {
        return skuDescription;
    }

    public void setSkuDescription(String skuDescription) {
        this.skuDescription = skuDescription;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getMpn() {
        return mpn;
    }

    public void setMpn(String mpn) {
        this.mpn = mpn;
    }

    public String getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(String salesPrice) {
        this.salesPrice = salesPrice;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public Boolean getDiscount() {
        return discount;
    }

    public void setDiscount(Boolean isDiscount) {
        this.discount = isDiscount;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFulfillment() {
        return fulfillment;
    }

    public void setFulfillment(String fulfillment) {
        this.fulfillment = fulfillment;
    }

    public String getShippingCharge() {
        return shippingCharge;
    }

    public void setShippingCharge(String shippingCharge) {
        this.shippingCharge = shippingCharge;
    }

    public String getSku_image_url() {
        return sku_image_url;
    }

    public void setSku_image_url(String sku_image_url) {
        this.sku_image_url = sku_image_url;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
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

    public String getProdtag() {
        return prodtag;
    }

    public void setProdtag(String prodtag) {
        this.prodtag = prodtag;
    }

    public String getRelptag() {
        return relptag;
    }

    public void setRelptag(String relptag) {
        this.relptag = relptag;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSizingChartUrl() {
        return sizingChartUrl;
    }

    public void setSizingChartUrl(String sizingChartUrl) {
        this.sizingChartUrl = sizingChartUrl;
    }

    public Boolean getIsCurated() {
        return isCurated;
    }

    public void setIsCurated(Boolean isCurated) {
        this.isCurated = isCurated;
    }

    public String getStylingTips() {
        return stylingTips;
    }

    public void setStylingTips(String stylingTips) {
        this.stylingTips = stylingTips;
    }

    public Boolean getIsStaffPick() {
        return isStaffPick;
    }

    public void setIsStaffPick(Boolean isStaffPick) {
        this.isStaffPick = isStaffPick;
    }

    /**
     * May return null after parsing a value that is not an array, or the empty list set when the
     * item was created.
     */
    public List<EcommAttributes> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<EcommAttributes> attributes) {
        this.attributes = attributes;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public String getAffiliateUrl() {
        return affiliateUrl;
    }

    public void setAffiliateUrl(String affiliateUrl) {
        this.affiliateUrl = affiliateUrl;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getSkuDbId() {
        return skuDbId;
    }

    public void setSkuDbId(String skuDbId) {
        this.skuDbId = skuDbId;
    }

    public String getCategoryL() {
        return categoryL;
    }

    public void setCategoryL(String categoryL) {
        this.categoryL = categoryL;
    }

    public boolean getIsFreeShipping() {
        return isFreeShipping;
    }

    public void setIsFreeShipping(boolean freeShipping) {
        isFreeShipping = freeShipping;
    }

    public EcommItemPriceBreakup getCodBreakup() {
        return codBreakup;
    }

    public void setCodBreakup(EcommItemPriceBreakup codBreakup) {
        this.codBreakup = codBreakup;
    }

    public EcommItemPriceBreakup getPgBreakup() {
        return pgBreakup;
    }

    public void setPgBreakup(EcommItemPriceBreakup pgBreakup) {
        this.pgBreakup = pgBreakup;
    }

    public Boolean getProductSupported() {
        return productSupported;
    }

    public void setProductSupported(Boolean productSupported) {
        this.productSupported = productSupported;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list show up in this item and
     * in later validation.
     */
    public ArrayList<EcommMessage> getNotSupportedMessageList() {
        return notSupportedMessageList;
    }

    public void setNotSupportedMessageList(ArrayList<EcommMessage> notSupportedMessageList) {
        this.notSupportedMessageList = notSupportedMessageList;
    }

    public String getAvailableSizes() {
        return availableSizes;
    }

    public void setAvailableSizes(String availableSizes) {
        this.availableSizes = availableSizes;
    }

    public double getGst() {
        return gst;
    }

    public void setGst(double gst) {
        this.gst = gst;
    }

    public String getTransformation() {
        return transformation;
    }

    public void setTransformation(String transformation) {
        this.transformation = transformation;
    }

    public String getBrandType() {
        return brandType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Double getRsp() {
        return rsp;
    }

    public void setRsp(Double rsp) {
        this.rsp = rsp;
    }

    public Double getMinSalesPrice() {
        return minSalesPrice;
    }

    public void setMinSalesPrice(Double minSalesPrice) {
        this.minSalesPrice = minSalesPrice;
    }

    /**
     * Identity is the pair of id and skuDbId, and other fields such as size or price are ignored,
     * so two items with id 101 and SKU A are equal even when their sizes differ. Both fields of
     * this item must be non-null, or String.equals is called on null and throws a
     * NullPointerException; a null field on the other item only makes the result false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        EcommCartItem that = (EcommCartItem) o;

        if (!id.equals(that.id))
            return false;
        return skuDbId.equals(that.skuDbId);

    }

    /**
     * Combines the same two fields as equals, so equal items get equal hashes. For id a (hash 97)
     * and skuDbId b (hash 98), the result is 31 * 97 + 98 = 3105. Throws a NullPointerException
     * when either field is null.
     */
    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + skuDbId.hashCode();
        return result;
    }

    /**
     * Matches the payment type without regard to case, so cod and Cod both give codBreakup. Any
     * other value gives null, and a null paymentType throws inside the try, is logged and also
     * gives null. Either breakup may itself be null.
     */
    public EcommItemPriceBreakup getBreakupForPaymentType(String paymentType) {
        try {
            if (paymentType.equalsIgnoreCase("COD"))
                return getCodBreakup();
            else if (paymentType.equalsIgnoreCase("PG"))
                return getPgBreakup();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return null;
    }

    /**
     * Recomputes productSupported on every call. When the item is unsupported, messages from both
     * breakups are merged into notSupportedMessageList; when it is supported, the list is left as
     * it was, including messages from an earlier call.
     */
    public void validateItem() {
        productSupported = isProductSupportedInternal();
        if (!productSupported) {
            // Created here before addMessages runs, because addMessages reads and adds to the list
            // without a null check.
            if (notSupportedMessageList == null)
                notSupportedMessageList = new ArrayList<>();
            addMessages(getBreakupForPaymentType("COD"));
            addMessages(getBreakupForPaymentType("PG"));
        }
    }

    /**
     * Both breakups are read and must be non-null, since getBreakupOrder is called on each without
     * a check; a missing COD or PG breakup throws a NullPointerException even when the other one
     * is valid. The item is supported when at least one breakup has an order and reports valid, so
     * COD with no order and PG valid with an order gives true.
     */
    public boolean isProductSupportedInternal() {
        boolean codValid = getBreakupForPaymentType("COD").getBreakupOrder() != null && getBreakupForPaymentType("COD").getValid();
        boolean pgValid = getBreakupForPaymentType("PG").getBreakupOrder() != null && getBreakupForPaymentType("PG").getValid();
        return codValid || pgValid;
    }

    /**
     * Appends each message from the breakup that the list does not already contain, judged by
     * contains and so by EcommMessage equality; a null breakup or a null message list adds
     * nothing. The result says whether the whole list is non-empty, not whether this call added
     * anything, so with two messages already present and nothing new it still returns true.
     */
    public boolean addMessages(EcommItemPriceBreakup priceBreakup) {
        if (priceBreakup != null && priceBreakup.getMessageList() != null) {
            for (EcommMessage ecommMessage : priceBreakup.getMessageList()) {
                if (notSupportedMessageList.contains(ecommMessage))
                    continue;
                notSupportedMessageList.add(ecommMessage);
            }
        }
        return notSupportedMessageList.size() > 0;
    }
}
