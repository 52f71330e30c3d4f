/*
 * Holds one user profile that is read from JSON and written back to JSON. Every property is marked
 * for the LoganSquare mapper, which reaches the properties only through the getters and setters
 * here. Most accessors are plain. setStatus turns null into a default, the utm getters and
 * getSettings fill in and store defaults when read, and getDobTimeStamp derives and caches a
 * timestamp from the dob text. getUserName and isUserBeforeMakrup compute their results from other
 * fields. Because some getters write fields, reading a profile, including serializing it, can
 * change its state.
 */
package com.app.wooplr.models;

import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * serializeNullObjects = true makes the mapper write each absent reference as an explicit JSON
 * null instead of leaving out its key.
 */
@JsonObject(serializeNullObjects = true)
public class ProfileDetails implements Serializable {

    @JsonField
    String id;


    @JsonField
    String title;

    @JsonField
    String createDate;

    @JsonField
    private String imageUpdateDate;

    @JsonField
    private String profileType;

    public String getImageUpdateDate() {
        return imageUpdateDate;
    }

    public String getDob() {
        return dob;
    }

    // Derives the timestamp from the dob string when none was received; falls back to 0 on failure
    public Long getDobTimeStamp() {
        try {
            // A value is derived only when none is stored. Once derived it is cached, so a later
            // setDob has no effect unless setDobTimeStamp(null) clears the cache first.
            if (dobTimeStamp == null) {
                // The pattern matches the text that java.util.Date.toString produces: weekday,
                // month, day, time, zone and year. Locale.ENGLISH keeps the day and month names
                // parseable on devices set to other languages. A new formatter is built on each
                // call, so no formatter is shared between calls.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "EEE MMM dd HH:mm:ss zzz yyyy",
                        Locale.ENGLISH);

                Date date = null;
                // A null dob, or one in any other layout, makes parse throw. The exception is
                // swallowed and date stays null.
                try {
                    date = sdf.parse(dob);
                } catch (Exception e) {
                }

                if (date == null) {
                    dobTimeStamp = null;

                }
                // With date still null, this line throws a NullPointerException. The outer catch
                // turns it into 0 without storing anything, so dobTimeStamp stays null and the
                // next call tries again.
                dobTimeStamp = date.getTime();

            }
            return dobTimeStamp;
        } catch (Exception r) {
            return (long) 0;
        }
    }

    /**
     * setIsUpdated and setUpdated both write isUpdated; the mapper uses setIsUpdated.
     */
    public void setIsUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setDobTimeStamp(Long dobTimeStamp) {
        this.dobTimeStamp = dobTimeStamp;
    }

    public void setImageUpdateDate(String imageUpdateDate) {
        this.imageUpdateDate = imageUpdateDate;
    }

    /**
     * A boxed Long, so a timestamp that was not received stays null instead of 0.
     */
    @JsonField
    private Long appFirstOpenTimestamp;

    @JsonField
    private String contest;

    @JsonField
    private String userCommentsSetting;

    @JsonField
    private String userCollectionCommentsSetting;

    @JsonField
    private String youtubeChannel;

    @JsonField
    private String dob;

    @JsonField
    private String alias;

    /**
     * Null until a value is set or getDobTimeStamp derives one from dob; after that the getter
     * returns the stored value.
     */
    @JsonField
    private Long dobTimeStamp;

    @JsonField
    private String privateUser;

    @JsonField
    private String stepId;

    @JsonField
    private String about;

    @JsonField
    private String influencerStatus;

    public String getUserCommentsSetting() {
        return userCommentsSetting;
    }

    public void setUserCommentsSetting(String userCommentsSetting) {
        this.userCommentsSetting = userCommentsSetting;
    }

    public String getPrivateUser() {
        return privateUser;
    }

    public void setPrivateUser(String privateUser) {
        this.privateUser = privateUser;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }


    public ImageDetailsSerl getImageDetails() {
        return imageDetails;
    }

    public void setImageDetails(ImageDetailsSerl imageDetails) {
        this.imageDetails = imageDetails;
    }

    /**
     * Parsed and written through the ImageDetailsSerl mapper; a null is written as an explicit
     * JSON null.
     */
    @JsonField
    private ImageDetailsSerl imageDetails;


    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    /**
     * This field is public, so code can change it without going through either setter. The false
     * initializer matches the default a primitive would have anyway.
     */
    @JsonField
    public boolean isUpdated = false;

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    @JsonField
    private String designation;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @JsonField
    private String mobile;


    public String getBlogUrl() {
        return blogUrl;
    }

    public void setBlogUrl(String blogUrl) {
        this.blogUrl = blogUrl;
    }

    @JsonField
    private String blogUrl;

    public String getTwitterHandle() {
        return twitterHandle;
    }

    public void setTwitterHandle(String twitterHandle) {
        this.twitterHandle = twitterHandle;
    }

    @JsonField
    private String twitterHandle;

    public String getInstagramHandle() {
        return instagramHandle;
    }

    public void setInstagramHandle(String instagramHandle) {
        this.instagramHandle = instagramHandle;
    }

    @JsonField
    private String instagramHandle;

    @JsonField
    private String handle;

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        // Logs every value before storing it, including on each JSON parse, because the mapper
        // goes through this setter. Joining with an empty string gives the logger the text "null"
        // when handle is null.
        WooplrLogger.e("setting handle: ", "" + handle);
        this.handle = handle;
    }

    @JsonField
    private String image_pid;

    public String getImage_pid() {
        return image_pid;
    }

    public void setImage_pid(String image_pid) {
        this.image_pid = image_pid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @JsonField
    String nickName;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFacebookHandle() {
        return facebookHandle;
    }

    public void setFacebookHandle(String facebookHandle) {
        this.facebookHandle = facebookHandle;
    }

    @JsonField
    String fname;

    @JsonField
    String lname;

    @JsonField
    String email;

    @JsonField
    String gender;

    @JsonField
    String facebookHandle;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @JsonField
    String role;

    @JsonField
    int rewardPoints;

    @JsonField
    int followers;

    @JsonField
    int following;

    public Integer getProfileStepShown() {
        return profileStepShown;
    }

    public void setProfileStepShown(Integer profileStepShown) {
        this.profileStepShown = profileStepShown;
    }

    /**
     * A boxed Integer, so a missing value stays null and is written back as null.
     */
    @JsonField
    private Integer profileStepShown;

    @JsonField
    int recommendations;

    @JsonField
    int likes;

    @JsonField
    int likesReceived;

    @JsonField
    int inviteQuota;

    /**
     * Parsed and written by the Address mapper; a missing address is written as null.
     */
    @JsonField
    Address address;

    /**
     * A boxed Boolean, so an absent or JSON-null value stays null instead of becoming false.
     */
    @JsonField
    Boolean inviteEnabled;

    @JsonField
    private String status;

    @JsonField
    private boolean showImage;

    @JsonField
    private boolean otpVerified;

    @JsonField
    private String customerId;

    @JsonField
    private boolean isOfficial;

    @JsonField
    private String eCommerceEmail;

    @JsonField
    private String wishlistId;

    @JsonField
    private String profileUrl;

    @JsonField
    private String refferalLink;

    @JsonField
    private String resellerId;

    @JsonField
    private String language;

    @JsonField
    private int deliveredOrders;

    public int getDeliveredOrders() {
        return deliveredOrders;
    }

    public void setDeliveredOrders(int deliveredOrders) {
        this.deliveredOrders = deliveredOrders;
    }

    public String getPreferredDomain() {
        return preferredDomain;
    }

    public void setPreferredDomain(String preferredDomain) {
        this.preferredDomain = preferredDomain;
    }

    @JsonField
    private String preferredDomain;

    public Boolean getInviteEnabled() {
        return inviteEnabled;
    }

    public void setInviteEnabled(Boolean inviteEnabled) {
        this.inviteEnabled = inviteEnabled;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        // A null status becomes "allowed". The mapper sends a JSON null through here, so only a
        // profile whose JSON lacks the key, or one that was never given a status, keeps status
        // null.
        if (status != null) {
            this.status = status;
        } else {
            this.status = "allowed";
        }
    }

    public String getUserCollectionCommentsSetting() {
        return userCollectionCommentsSetting;
    }

    public void setUserCollectionCommentsSetting(String userCollectionCommentsSet) {
        this.userCollectionCommentsSetting = userCollectionCommentsSet;
    }

    public int getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(int rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public int getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(int recommendations) {
        this.recommendations = recommendations;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getLikesReceived() {
        return likesReceived;
    }

    public void setLikesReceived(int likesReceived) {
        this.likesReceived = likesReceived;
    }

    public int getInviteQuota() {
        return inviteQuota;
    }

    public void setInviteQuota(int inviteQuota) {
        this.inviteQuota = inviteQuota;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }


    /**
     * getShowImage and isShowImage return the same field; the mapper reads through getShowImage.
     */
    public boolean getShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String id) {
        this.customerId = id;
    }

    /**
     * getIsOfficial and isOfficial read the same field, and setIsOfficial and setOfficial write
     * it. The mapper uses getIsOfficial and setIsOfficial.
     */
    public boolean getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(boolean isOfficial) {
        this.isOfficial = isOfficial;
    }

    public String geteCommerceEmail() {
        return eCommerceEmail;
    }

    public void seteCommerceEmail(String eCommerceEmail) {
        this.eCommerceEmail = eCommerceEmail;
    }

    public String getWishlistId() {
        return wishlistId;
    }

    public void setWishlistId(String wishlistId) {
        this.wishlistId = wishlistId;
    }

    /**
     * Joins the first and last name with one space. String concatenation writes a null part as the
     * word null, so fname "ab" with lname null gives "ab null".
     */
    public String getUserName() {
        return fname + " " + lname;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getInfluencerStatus() {
        return influencerStatus;
    }

    public void setInfluencerStatus(String influencerStatus) {
        this.influencerStatus = influencerStatus;
    }

    public String getResellerId() {
        return resellerId;
    }

    public void setResellerId(String resellerId) {
        this.resellerId = resellerId;
    }


    public String getFavoriteCollectionId() {
        return favoriteCollectionId;
    }

    public void setFavoriteCollectionId(String favoriteCollectionId) {
        this.favoriteCollectionId = favoriteCollectionId;
    }

    @JsonField
    private String favoriteCollectionId;

    /**
     * The getter drops the "is" prefix that the JSON key keeps; the mapper reads the property
     * through this method.
     */
    public boolean isPayoutInfoFilled() {
        return payoutInfoFilled;
    }

    public void setPayoutInfoFilled(boolean payoutInfoFilled) {
        this.payoutInfoFilled = payoutInfoFilled;
    }

    /**
     * The JSON key differs from the field name, so the mapper reads and writes the key
     * isPayoutInfoFilled.
     */
    @JsonField(name = "isPayoutInfoFilled")
    private boolean payoutInfoFilled;

    public String getPaymentPreference() {
        return paymentPreference;
    }

    public void setPaymentPreference(String paymentPreference) {
        this.paymentPreference = paymentPreference;
    }

    @JsonField
    private String paymentPreference;

    @JsonField
    private String payoutStatus;

    public String getPayoutStatus() {
        return payoutStatus;
    }

    public void setPayoutStatus(String payoutStatus) {
        this.payoutStatus = payoutStatus;
    }

    public Double getMinClaimableAmount() {
        return minClaimableAmount;
    }

    public void setMinClaimableAmount(Double minClaimableAmount) {
        this.minClaimableAmount = minClaimableAmount;
    }

    /**
     * A boxed Double, so a JSON null survives parsing as null instead of 0.0.
     */
    @JsonField
    private Double minClaimableAmount;


    public String getProfileGroup() {
        return profileGroup;
    }

    public void setProfileGroup(String profileGroup) {
        this.profileGroup = profileGroup;
    }

    @JsonField
    private String profileGroup;

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @JsonField
    private String level;

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    @JsonField
    private int levelId;

    public float getOrderCommission() {
        return orderCommission;
    }

    public void setOrderCommission(float orderCommission) {
        this.orderCommission = orderCommission;
    }

    /**
     * The mapper narrows the parsed double to this float, so values keep only about seven
     * significant digits.
     */
    @JsonField
    private float orderCommission;

    public int getShareBonusCount() {
        return shareBonusCount;
    }

    public void setShareBonusCount(int shareBonusCount) {
        this.shareBonusCount = shareBonusCount;
    }

    @JsonField
    private int shareBonusCount;

    public String getContest() {
        return contest;
    }

    public void setContest(String contest) {
        this.contest = contest;
    }

    public boolean isFirstOrderReceived() {
        return firstOrderReceived;
    }

    public void setFirstOrderReceived(boolean firstOrderReceived) {
        this.firstOrderReceived = firstOrderReceived;
    }

    @JsonField
    private boolean firstOrderReceived;

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getYoutubeChannel() {
        return youtubeChannel;
    }

    public void setYoutubeChannel(String youtubeChannel) {
        this.youtubeChannel = youtubeChannel;
    }

    public String getSnapchatHandle() {
        return snapchatHandle;
    }

    public void setSnapchatHandle(String snapchatHandle) {
        this.snapchatHandle = snapchatHandle;
    }

    @JsonField
    private String snapchatHandle;


    public boolean isOfficial() {
        return isOfficial;
    }

    public void setOfficial(boolean official) {
        isOfficial = official;
    }


    public boolean isShowImage() {
        return showImage;
    }

    /**
     * Read through getSettings, which never returns null.
     */
    @JsonField
    private Settings settings;

    @JsonField
    private String utmSource;

    @JsonField
    private String utmCampaign;

    @JsonField
    private String utmMedium;

    @JsonField
    private String utmTerm;

    @JsonField
    private String utmContent;


    public String getUtmSource() {
        // Replaces a missing value with N/A and stores it, so the field is no longer null after
        // the first read. setUtmSource(null) clears it again until the next read; the other four
        // utm getters work the same way.
        if (utmSource == null) {
            utmSource = "N/A";
        }
        return utmSource;
    }

    public void setUtmSource(String utmSource) {
        this.utmSource = utmSource;
    }

    public String getUtmCampaign() {
        if (utmCampaign == null) {
            utmCampaign = "N/A";
        }
        return utmCampaign;
    }

    public void setUtmCampaign(String utmCampaign) {
        this.utmCampaign = utmCampaign;
    }

    public String getUtmMedium() {
        if (utmMedium == null) {
            utmMedium = "N/A";
        }
        return utmMedium;
    }

    public void setUtmMedium(String utmMedium) {
        this.utmMedium = utmMedium;
    }

    public String getUtmTerm() {
        if (utmTerm == null) {
            utmTerm = "N/A";
        }
        return utmTerm;
    }

    public void setUtmTerm(String utmTerm) {
        this.utmTerm = utmTerm;
    }

    public String getUtmContent() {
        if (utmContent == null) {
            utmContent = "N/A";
        }
        return utmContent;
    }

    public void setUtmContent(String utmContent) {
        this.utmContent = utmContent;
    }

    public Long getAppFirstOpenTimestamp() {
        return appFirstOpenTimestamp;
    }

    public void setAppFirstOpenTimestamp(Long appFirstOpenTimestamp) {
        this.appFirstOpenTimestamp = appFirstOpenTimestamp;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isOtpVerified() {
        return this.otpVerified;
    }

    public void setOtpVerified(boolean otpVerified) {
        this.otpVerified = otpVerified;
    }

    public String getRefferalLink() {
        return refferalLink;
    }

    public void setRefferalLink(String refferalLink) {
        this.refferalLink = refferalLink;
    }

    public Settings getSettings() {
        // When no settings were set, creates and keeps a Settings(false) on first read. Callers
        // never receive null, and later reads return that same instance.
        if (settings == null) {
            settings = new Settings(false);
        }
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    // createDate holds epoch milliseconds; compared against a fixed cutoff
    public boolean isUserBeforeMakrup() {
        // createDate must be a decimal integer string. A null or any other text makes
        // Long.parseLong throw NumberFormatException, which reaches the caller. A value equal to
        // the cutoff counts as before it.
        return Long.parseLong(createDate) <= 1539973800000l;
    }
}
