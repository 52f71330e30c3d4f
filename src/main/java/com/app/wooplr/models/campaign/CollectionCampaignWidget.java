/*
 * Holds one campaign widget: a linked collection, text for title, target, url and links, a card
 * type, an amount and two flags. CollectionCampaignWidget$$JsonObjectMapper maps every field
 * except addedToMyStore through the getters and setters. getWebLink derives a path from other
 * fields and stores it back.
 */
package com.app.wooplr.models.campaign;

import com.app.wooplr.models.Collection;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CollectionCampaignWidget{

    @JsonField
    private String resellerCollectionId;
    @JsonField
    private String webLink;
    @JsonField
    private Collection collectionDetail;
    @JsonField
    private String target;
    @JsonField
    private String title;
    @JsonField
    private String url;
    @JsonField
    private String typeOfCardLikeFeed;
    @JsonField
    private int sellAndEarnAmount;
    /**
     * The name is set explicitly so the JSON key keeps the is prefix that the field drops.
     */
    @JsonField(name = "isFeedLikeCollectionBanner")
    private boolean feedLikeCollectionBanner=false;

    /**
     * Has no annotation, so it is never parsed or serialized and holds only what setAddedToMyStore
     * sets.
     */
    private boolean addedToMyStore;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public boolean isFeedLikeCollectionBanner() {
        return feedLikeCollectionBanner;
    }

    public void setFeedLikeCollectionBanner(boolean feedLikeCollectionBanner) {
        this.feedLikeCollectionBanner = feedLikeCollectionBanner;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResellerCollectionId() {
        return resellerCollectionId;
    }

    public void setResellerCollectionId(String resellerCollectionId) {
        this.resellerCollectionId = resellerCollectionId;
    }

    /**
     * When Utils.isNonNullAndNonEmpty accepts the current link, the link is replaced by a path
     * built from resellerCollectionId and the title, with every space turned into a dash. For
     * example, id 42 and title "Summer Sale" give /collection/42/Summer-Sale. The result is
     * stored, so later calls rebuild it from the current id and title. Any exception, for example
     * from a null title, is logged, and the link held at that moment is returned.
     */
    public String getWebLink() {
        try{
            if(Utils.isNonNullAndNonEmpty(webLink)){
                webLink=
                        "/collection/"+resellerCollectionId+"/"+getTitle().replace(" ","-");
            }
        }catch(Exception e){
            WooplrLogger.d(e);
        }
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public Collection getCollectionDetail() {
        return collectionDetail;
    }

    public void setCollectionDetail(Collection collectionDetail) {
        this.collectionDetail = collectionDetail;
    }

    public boolean isAddedToMyStore() {
        return addedToMyStore;
    }

    public void setAddedToMyStore(boolean addedToMyStore) {
        this.addedToMyStore = addedToMyStore;
    }


    public String getTypeOfCardLikeFeed() {
        return typeOfCardLikeFeed;
    }

    public void setTypeOfCardLikeFeed(String typeOfCardLikeFeed) {
        this.typeOfCardLikeFeed = typeOfCardLikeFeed;
    }

    public int getSellAndEarnAmount() {
        return sellAndEarnAmount;
    }

    public void setSellAndEarnAmount(int sellAndEarnAmount) {
        this.sellAndEarnAmount = sellAndEarnAmount;
    }
}
