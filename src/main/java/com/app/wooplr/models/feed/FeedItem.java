/*
 * Holds one feed entry as read from JSON: identifiers, text, flags, timestamps, string arrays,
 * nested photo, video, banner, blog, product and collection objects, and a map keyed by language.
 * The mapper fills each annotated field by calling the setters below, and reads them back through
 * the getters when writing JSON. layoutType, earningPercent and isAdded carry no annotation, and
 * the mapper neither reads nor writes them. Accessors store and return references as given, so
 * arrays and the map are shared with whoever passed or fetched them.
 */
package com.app.wooplr.models.feed;

import com.app.wooplr.models.Collection;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Map;

/**
 * The mapper builds instances with new FeedItem(), so the class must keep a no-argument
 * constructor; the implicit default supplies it here.
 */
@JsonObject
public class FeedItem {
    /**
     * Carries no annotation and is not referenced by the mapper, so parsing leaves it at 0.0.
     */
    private double earningPercent;
    /**
     * Carries no annotation and has no key in the mapper, so after parsing it stays 0 until
     * setLayoutType is called.
     */
    private int layoutType;

    /**
     * Read from and written to the JSON key _id, while the Java accessors use the name id.
     */
    @JsonField(name = "_id")
    private String id;
    @JsonField
    private Collection collectionDetail;
    @JsonField
    private EcommProductFullJAXB productDetail;
    @JsonField
    private FeedItemPhoto photo;
    @JsonField
    private FeedItemVideo video;
    @JsonField
    private FeedItemBannerPhoto bannerPhoto;
    @JsonField
    private FeedItemBlog blog;

    @JsonField
    private int feedType;
    /**
     * Each string array here becomes null when its JSON value is not an array, and a zero-length
     * array when the JSON has []; code reading these fields has to handle both.
     */
    @JsonField
    private String [] groups;
    @JsonField
    private String gender;
    @JsonField
    private String typeOfCard;
    @JsonField
    private String title;
    @JsonField
    private String description;
    @JsonField
    private String[] level;
    @JsonField
    private String[] shareContent;
    @JsonField
    private String shareText;
    @JsonField
    private String videoType;
    @JsonField
    private String productId;
    @JsonField
    private String collectionId;
    @JsonField
    private String productView;
    @JsonField
    private String collectionView;
    @JsonField
    private String storeId;
    @JsonField
    private String[]orderReceived;
    /**
     * Stays 0 when the key is absent or null, and is written out even when 0.
     */
    @JsonField
    private long sharedCount;
    @JsonField
    private FeedItemTags tags;
    @JsonField
    private String[] groupOfCollections;
    @JsonField
    private String[] groupOfPhotos;
    /**
     * Values may be null where the JSON held null for a key. The keys are the field names of the
     * JSON object.
     */
    @JsonField
    private Map<String, FeedItemLanguage> multiLanguage;

    /**
     * The mapper calls setIsPinned, setIsActive and setIsLocked by these exact names,
     * so renaming a setter breaks the mapper. Parsing sends the "isAdded" key to addedToStore, so
     * isAdded changes only through setIsAdded.
     */
    @JsonField
    private boolean isPinned, isActive, isLocked;
    private boolean isAdded;
    // Holds the "isAdded" JSON key; isAdded itself is not mapped
    @JsonField(name = "isAdded")
    private boolean addedToStore;
    /**
     * Each holds whatever long the JSON carries, with no unit or epoch set by this code; a missing
     * key leaves 0.
     */
    @JsonField
    private long publishedOn, createdOn, expiryOn;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getId() {
        return id;
    }

    /**
     * A null id makes serialize omit the _id key entirely.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTypeOfCard() {
        return typeOfCard;
    }

    public void setTypeOfCard(String typeOfCard) {
        this.typeOfCard = typeOfCard;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public EcommProductFullJAXB getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(EcommProductFullJAXB productDetail) {
        this.productDetail = productDetail;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCollectionView() {
        return collectionView;
    }

    public void setCollectionView(String collectionView) {
        this.collectionView = collectionView;
    }

    public Collection getCollectionDetail() {
        return collectionDetail;
    }

    public void setCollectionDetail(Collection collectionDetail) {
        this.collectionDetail = collectionDetail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getProductView() {
        return productView;
    }

    public void setProductView(String productView) {
        this.productView = productView;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this item and what
     * serialize produces next.
     */
    public String[] getGroups() {
        return groups;
    }

    public void setGroups(String[] groups) {
        this.groups = groups;
    }

    public String[] getLevel() {
        return level;
    }

    public void setLevel(String[] level) {
        this.level = level;
    }

    public String[] getOrderReceived() {
        return orderReceived;
    }

    public void setOrderReceived(String[] orderReceived) {
        this.orderReceived = orderReceived;
    }

    public String[] getShareContent() {
        return shareContent;
    }

    public void setShareContent(String[] shareContent) {
        this.shareContent = shareContent;
    }

    public long getSharedCount() {
        return sharedCount;
    }

    public void setSharedCount(long sharedCount) {
        this.sharedCount = sharedCount;
    }

    public FeedItemTags getTags() {
        return tags;
    }

    public void setTags(FeedItemTags tags) {
        this.tags = tags;
    }

    public String[] getGroupOfCollections() {
        return groupOfCollections;
    }

    public void setGroupOfCollections(String[] groupOfCollections) {
        this.groupOfCollections = groupOfCollections;
    }

    public String[] getGroupOfPhotos() {
        return groupOfPhotos;
    }

    public void setGroupOfPhotos(String[] groupOfPhotos) {
        this.groupOfPhotos = groupOfPhotos;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setIsPinned(boolean isPinned) {
        this.isPinned = isPinned;
    }

    public FeedItemPhoto getPhoto() {
        return photo;
    }

    public void setPhoto(FeedItemPhoto photo) {
        this.photo = photo;
    }

    public FeedItemVideo getVideo() {
        return video;
    }

    public void setVideo(FeedItemVideo video) {
        this.video = video;
    }

    public FeedItemBannerPhoto getBannerPhoto() {
        return bannerPhoto;
    }

    public void setBannerPhoto(FeedItemBannerPhoto bannerPhoto) {
        this.bannerPhoto = bannerPhoto;
    }

    public FeedItemBlog getBlog() {
        return blog;
    }

    public void setBlog(FeedItemBlog blog) {
        this.blog = blog;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public long getPublishedOn() {
        return publishedOn;
    }

    public void setPublishedOn(long publishedOn) {
        this.publishedOn = publishedOn;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public long getExpiryOn() {
        return expiryOn;
    }

    public void setExpiryOn(long expiryOn) {
        this.expiryOn = expiryOn;
    }

    /**
     * Returns the flag that only setIsAdded changes; the JSON isAdded value is reported by
     * isAddedToStore instead.
     */
    public boolean isAdded() {
        return isAdded;
    }

    public void setIsAdded(boolean isAdded) {
        this.isAdded = isAdded;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * serialize writes this value under the key isAdded. A value set through setAddedToStore
     * therefore round-trips through JSON, while one set through setIsAdded is never written out.
     */
    public boolean isAddedToStore() {
        return addedToStore;
    }

    /**
     * The mapper calls this for the isAdded key; a JSON null or non-boolean value arrives here as
     * false.
     */
    public void setAddedToStore(boolean addedToStore) {
        this.addedToStore = addedToStore;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * Returns the stored map, so entries added or removed through it show up in the next
     * serialization.
     */
    public Map<String, FeedItemLanguage> getMultiLanguage() {
        return multiLanguage;
    }

    /**
     * A null map is stored as given, and serialize then omits the multiLanguage key; an empty map
     * is written as {}.
     */
    public void setMultiLanguage(Map<String, FeedItemLanguage> multiLanguage) {
        this.multiLanguage = multiLanguage;
    }
}
