/*
 * Holds one collection of products and its metadata as parsed from and written to JSON through
 * LoganSquare. The @JsonField annotations mark which properties take part and rename the three
 * whose keys differ. Most accessors simply read or write a field, but several getters derive or
 * default their value and store the result back: getWebLink builds a path when none is set, and
 * getLoveCount raises the count to the number of loaded loves. getShowName defaults to true, and
 * getCollectionLoves replaces a null list. Because the mapper serializes through these getters,
 * those derived values also appear in the JSON it writes.
 */
package com.app.wooplr.models;

import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonObject
public class ThemeCollectionJAXB implements Serializable {
    @JsonField
    private String shortName;
    @JsonField
    private String name;
    @JsonField
    private String description;
    @JsonField
    private String banner_image;
    @JsonField
    private List<MiniProduct> productList;
    @JsonField
    private String owner_type;
    @JsonField
    private String id;
    @JsonField
    private String collection_type;
    @JsonField
    private String createDate;
    @JsonField
    private String webLink;
    @JsonField
    private String call_action_override;
    @JsonField
    private String loveCount;

    /**
     * Starts as an empty list, but setCollectionLoves can set it to null, including when the
     * mapper finds a JSON value that is not an array; getCollectionLoves restores an empty list in
     * that case.
     */
    @JsonField
    private List<UserEntityForLoves> collectionLoves = new ArrayList<>();

    @JsonField
    private boolean loggedInUserFollow;

    @JsonField
    private String ownerName;

    @JsonField
    private String[] owner_id;

    @JsonField
    private boolean canLoggedInUserComment;
    /**
     * Boxed rather than primitive so an absent or JSON-null value stays null, distinct from false;
     * isFeatured and showName follow the same rule.
     */
    @JsonField
    private Boolean isCurated;
    @JsonField
    private Boolean isFeatured;

    @JsonField
    private Boolean showName;

    /**
     * Stored as typePrivate but read and written under the JSON key isPrivate.
     */
    @JsonField(name = "isPrivate")
    private boolean typePrivate;

    @JsonField
    private UserDetails userDetail;

    @JsonField
    private String gender;

    @JsonField(name = "isPublicCollection")
    private boolean publicCollection;

    @JsonField(name = "isResellerCuratorCollection")
    private boolean resellerCuratorCollection;

    @JsonField
    private ResellerCollection resellerCollection;

    @JsonField
    private boolean addedToMyStore;

    @JsonField
    private List<ProductShareJAXB> productShareJAXBList;

    @JsonField
    private String shareDescription;

    //Count of times it is shared
    @JsonField
    private long sharedCount = 0;

    public String getOwner_type() {
        return owner_type;
    }

    public void setOwner_type(String owner_type) {
        this.owner_type = owner_type;
    }



    public Boolean getIsCurated() {
        return isCurated;
    }

    public void setIsCurated(Boolean isCurated) {
        this.isCurated = isCurated;
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public Boolean getIsFeatured() {
        return isFeatured;
    }
    public void setIsFeatured(Boolean isFeatured) {
        this.isFeatured = isFeatured;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String[] getOwner_id() {
        return owner_id;
    }
    public void setOwner_id(String[] owner_id) {
        this.owner_id = owner_id;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }

    public List<MiniProduct> getProductList() {
        return productList;
    }

    public void setProductList(List<MiniProduct> productList) {
        this.productList = productList;
    }


    public String getCollection_type() {
        return collection_type;
    }

    public void setCollection_type(String collection_type) {
        this.collection_type = collection_type;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getCall_action_override() {
        return call_action_override;
    }

    public void setCall_action_override(String call_action_override) {
        this.call_action_override = call_action_override;
    }

    /**
     * When Utils.isEmpty reports no link, builds one from id and name with spaces turned into
     * hyphens and caches it in webLink; for id 42 and name "Summer Picks" the result is
     * /collection/42/Summer-Picks. If name is null, replace throws, the catch logs the exception,
     * and webLink is returned as it was.
     */
    public String getWebLink() {
        try {
            if (Utils.isEmpty(webLink)) {
                webLink = "/collection/" + id + "/" + getName().replace(" ", "-");
            }
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public boolean isLoggedInUserFollow() {
        return loggedInUserFollow;
    }

    public void setLoggedInUserFollow(boolean loggedInUserFollow) {
        this.loggedInUserFollow = loggedInUserFollow;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * Never returns null: a null list is replaced by a new empty list that is kept in the field.
     * The returned list is the stored one, not a copy.
     */
    public List<UserEntityForLoves> getCollectionLoves() {
        if(collectionLoves == null){
            collectionLoves = new ArrayList<>();
        }
        return collectionLoves;
    }

    public void setCollectionLoves(List<UserEntityForLoves> collectionLoves) {
        this.collectionLoves = collectionLoves;
    }

    /**
     * When collectionLoves holds more entries than loveCount states, the list size replaces the
     * stored count. With "3" and five loves it becomes "5", while "10" with five loves stays "10".
     * An empty count compares as 0 but is returned unchanged when no loves exceed it. Any other
     * value must be a decimal integer, since Integer.valueOf parses it.
     */
    public String getLoveCount() {
        if(getCollectionLoves().size() > Integer.valueOf(Utils.isEmpty(loveCount) ? "0" : loveCount)){
            loveCount = "" + getCollectionLoves().size();
        }
        return loveCount;
    }

    public void setLoveCount(String loveCount) {
        this.loveCount = loveCount;
    }

    public boolean isTypePrivate() {
        return typePrivate;
    }

    public void setTypePrivate(boolean typePrivate) {
        this.typePrivate = typePrivate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCanLoggedInUserComment() {
        return canLoggedInUserComment;
    }

    public void setCanLoggedInUserComment(boolean canLoggedInUserComment) {
        this.canLoggedInUserComment = canLoggedInUserComment;
    }

    /**
     * A null flag, from JSON null or an absent key, is replaced by true and stored, so this getter
     * never returns null and the mapper always writes showName.
     */
    public Boolean getShowName() {
        if(showName == null){
            showName = true;
        }
        return showName;
    }

    public void setShowName(Boolean showName) {
        this.showName = showName;
    }

    public UserDetails getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetails userDetail) {
        this.userDetail = userDetail;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isPublicCollection() {
        return publicCollection;
    }

    public void setPublicCollection(boolean publicCollection) {
        this.publicCollection = publicCollection;
    }

    public boolean isResellerCuratorCollection() {
        return resellerCuratorCollection;
    }

    public void setResellerCuratorCollection(boolean resellerCuratorCollection) {
        this.resellerCuratorCollection = resellerCuratorCollection;
    }

    public ResellerCollection getResellerCollection() {
        return resellerCollection;
    }

    public void setResellerCollection(ResellerCollection resellerCollection) {
        this.resellerCollection = resellerCollection;
    }

    public boolean isAddedToMyStore() {
        return addedToMyStore;
    }

    public void setAddedToMyStore(boolean addedToMyStore) {
        this.addedToMyStore = addedToMyStore;
    }

    public List<ProductShareJAXB> getProductShareJAXBList() {
        return productShareJAXBList;
    }

    public void setProductShareJAXBList(List<ProductShareJAXB> productShareJAXBList) {
        this.productShareJAXBList = productShareJAXBList;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public long getSharedCount() {
        return sharedCount;
    }

    public void setSharedCount(long sharedCount) {
        this.sharedCount = sharedCount;
    }

    @JsonField
    private List<String> searchTags;

    @JsonField
    private String category0;

    @JsonField
    private String category1;

    @JsonField
    private String category2;

    @JsonField
    private String collectionLayout;

    public List<String> getSearchTags() {
        return searchTags;
    }

    public void setSearchTags(List<String> searchTags) {
        this.searchTags = searchTags;
    }

    public String getCategory0() {
        return category0;
    }

    public void setCategory0(String category0) {
        this.category0 = category0;
    }

    public String getCategory1() {
        return category1;
    }

    public void setCategory1(String category1) {
        this.category1 = category1;
    }

    public String getCategory2() {
        return category2;
    }

    public void setCategory2(String category2) {
        this.category2 = category2;
    }

    /**
     * A second pair of accessors over the same isCurated field as getIsCurated and setIsCurated,
     * so a change through either pair shows through both; getFeatured and setFeatured do the same
     * for isFeatured.
     */
    public Boolean getCurated() {
        return isCurated;
    }

    public void setCurated(Boolean curated) {
        isCurated = curated;
    }

    public Boolean getFeatured() {
        return isFeatured;
    }

    public void setFeatured(Boolean featured) {
        isFeatured = featured;
    }

    public String getCollectionLayout() {
        return collectionLayout;
    }

    public void setCollectionLayout(String collectionLayout) {
        this.collectionLayout = collectionLayout;
    }
}
