/*
 * Holds the app-wide settings read from JSON through the companion mapper: display texts, on/off
 * flags, counts, string lists and string maps. Each field carries @JsonField, a few JSON keys are
 * renamed to an is-prefixed form, and each field has a getter and setter that the mapper calls.
 * Field initializers supply fallbacks for keys the JSON omits. Four getters substitute a default
 * for 0 or null on read and store it into the field as they do so.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonObject
public class DynamicHeaderMetaData {

	/**
	 * A null list means the key was absent or not an array; an empty list means the JSON held [].
	 */
	@JsonField
	private List<String> returnReasons;

	@JsonField
	private List<String> cancelReasons;

	@JsonField
	private String payText;
	@JsonField
	private String buyText;

	/**
	 * Boxed so it can hold null besides true and false; every other flag is a primitive that falls
	 * back to false or to its initializer.
	 */
	@JsonField
	private Boolean showShippingTime;

	@JsonField
	private String contactTime;

	@JsonField
	private String contactNumber;

	@JsonField
	private String codText;

	@JsonField
	private String wooplrGuarantee;

    @JsonField
    private String firstPaymentType;

    /**
     * Declared as ArrayList rather than List, so its getter and setter expose the concrete type,
     * unlike the other list fields.
     */
    @JsonField
    private ArrayList<String> partialSupportStores;

	@JsonField
	private String freeShippingText;

	@JsonField
	private String pdpImageHeightInPercent;

	@JsonField
	private String happyCustomersText;

	/**
	 * The name attribute maps the JSON key isInstagramOptionEnabled to this field, while the
	 * accessors are isInstagramOptionEnabled and setInstagramOptionEnabled. The other is-prefixed
	 * keys below follow the same pattern.
	 */
	@JsonField(name = "isInstagramOptionEnabled")
	private boolean instagramOptionEnabled;

	@JsonField(name = "isHappyCustomersVisible")
	private boolean happyCustomersVisible;

	@JsonField(name = "isAskStylistVisible")
	private boolean askStylistVisible;

	@JsonField
	private String askStylistText;

	@JsonField(name = "isMensFashionLive")
	private boolean mensFashionLive;

	@JsonField
	private List<String> filterKeyPrefixes;

	@JsonField(name = "isMultiSelectSearchFilters")
	private boolean multiSelectSearchFilters;

	@JsonField(name = "isShowManageDashboardButton")
	private boolean showManageDashboardButton;

	@JsonField
	private boolean contestSendGender;

	@JsonField
	private String trendsettersIdMale;

	/**
	 * Both keys and values are strings, and a value may be null when the JSON held an explicit
	 * null for that key.
	 */
	@JsonField
	private Map<String,String> professions;

	@JsonField
	private String defaultUserImagePid;

	/**
	 * The initializer is only a fallback for a missing key; a JSON null overwrites it with 0
	 * during parsing.
	 */
	@JsonField
	private int remarketWindow = 7;

	/**
	 * Stays true only when the key is absent; an explicit false or a JSON null makes it false.
	 */
	@JsonField
	private boolean tagFBevents = true;

	/**
	 * Both transformation strings keep these initial values only when the JSON omits their keys.
	 * An explicit JSON null sets them to null, and serialize then leaves the key out, so a second
	 * parse restores the initial value.
	 */
	@JsonField
	private String uidTransformation = ",g_south_west,co_rgb:111,b_rgb:fff,bo_30px_solid_transparent/";

	@JsonField
	private String uidSizeTransformation = "w_auto:800:800,q_auto:low/l_text:helvetica_20:";

	@JsonField
	private boolean shouldUseIntentForFBShare;

	@JsonField
	private List<String> videoIdsToHideFromFeed;

	/**
	 * The explicit 0 equals Java's default for int and changes nothing; the same holds for the two
	 * other zero initializers below.
	 */
	@JsonField
	private int maxCountForCollectionCatalogue = 0;

	@JsonField
	private String collectionCampaignNativeUrl;

	@JsonField
	private int feedApiFutureTimeIntervalHours = 0;

	@JsonField
	private String howToEarnVideoId;

	@JsonField
	private int referralAmount = 0;

	@JsonField
	private String referralBanner;

	@JsonField
	private String referralCampaignName;

	@JsonField
	private String paymentGateway;

	@JsonField
	private String orderSuccessUrlForExitOnBack;

	@JsonField
	private int defaultShippingCharges;

	@JsonField
	private boolean shouldCheckForHouseNumberInAddress;

	@JsonField
	private boolean shouldShowCategoriesOnFeed;

	@JsonField
	private boolean shouldShowStoriesOnFeed;

	/**
	 * Filled the same way as professions, with null values allowed per key.
	 */
	@JsonField
	private Map<String,String> storiesTitleOnFeed;

	@JsonField
	private int notificationDisplayLimitInDays;

	/**
	 * Read with getValueAsLong and written back as a number; the class applies no conversion to
	 * it.
	 */
	@JsonField
	private long domainChangesReleaseDate;

	@JsonField
	private String paytmPromoCampId;

	public String getBuyText() {
		return buyText;
	}

	public void setBuyText(String buyText) {
		this.buyText = buyText;
	}

	public String getPayText() {
		return payText;
	}

	public void setPayText(String payText) {
		this.payText = payText;
	}

	/**
	 * Can return null, unlike the other boolean accessors, so unboxing the result without a check
	 * throws on null.
	 */
	public Boolean getShowShippingTime() {
		return showShippingTime;
	}

	public void setShowShippingTime(Boolean showShippingTime) {
		this.showShippingTime = showShippingTime;
	}

	public String getContactTime() {
		return contactTime;
	}

	public void setContactTime(String contactTime) {
		this.contactTime = contactTime;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getCodText() {
		return codText;
	}

	public void setCodText(String codText) {
		this.codText = codText;
	}

	public List<String> getReturnReasons() {
		return returnReasons;
	}

	public void setReturnReasons(List<String> returnReasons) {
		this.returnReasons = returnReasons;
	}

	public List<String> getCancelReasons() {
		return cancelReasons;
	}

	public void setCancelReasons(List<String> cancelReasons) {
		this.cancelReasons = cancelReasons;
	}

	public String getWooplrGuarantee() {
		return wooplrGuarantee;
	}

	public void setWooplrGuarantee(String wooplrGuarantee) {
		this.wooplrGuarantee = wooplrGuarantee;
	}

    public String getFirstPaymentType() {
        return firstPaymentType;
    }

    public void setFirstPaymentType(String firstPaymentType) {
        this.firstPaymentType = firstPaymentType;
    }

    /**
     * Returns the concrete ArrayList that parsing built, or null.
     */
    public ArrayList<String> getPartialSupportStores() {
        return partialSupportStores;
    }

    public void setPartialSupportStores(ArrayList<String> partialSupportStores) {
        this.partialSupportStores = partialSupportStores;
    }

	public String getFreeShippingText() {
		return freeShippingText;
	}

	public void setFreeShippingText(String freeShippingText) {
		this.freeShippingText = freeShippingText;
	}

	public String getPdpImageHeightInPercent() {
		return pdpImageHeightInPercent;
	}

	public void setPdpImageHeightInPercent(String pdpImageHeightInPercent) {
		this.pdpImageHeightInPercent = pdpImageHeightInPercent;
	}

	public String getHappyCustomersText() {
		return happyCustomersText;
	}

	public void setHappyCustomersText(String happyCustomersText) {
		this.happyCustomersText = happyCustomersText;
	}

	public boolean isInstagramOptionEnabled() {
		return instagramOptionEnabled;
	}

	public void setInstagramOptionEnabled(boolean instagramOptionEnabled) {
		this.instagramOptionEnabled = instagramOptionEnabled;
	}

	public boolean isHappyCustomersVisible() {
		return happyCustomersVisible;
	}

	public void setHappyCustomersVisible(boolean happyCustomersVisible) {
		this.happyCustomersVisible = happyCustomersVisible;
	}

	public boolean isAskStylistVisible() {
		return askStylistVisible;
	}

	public void setAskStylistVisible(boolean askStylistVisible) {
		this.askStylistVisible = askStylistVisible;
	}

	public String getAskStylistText() {
		return askStylistText;
	}

	public void setAskStylistText(String askStylistText) {
		this.askStylistText = askStylistText;
	}

	public boolean isMensFashionLive() {
		return mensFashionLive;
	}

	public void setMensFashionLive(boolean mensFashionLive) {
		this.mensFashionLive = mensFashionLive;
	}

	public List<String> getFilterKeyPrefixes() {
		return filterKeyPrefixes;
	}

	public void setFilterKeyPrefixes(List<String> filterKeyPrefixes) {
		this.filterKeyPrefixes = filterKeyPrefixes;
	}

	public boolean isMultiSelectSearchFilters() {
		return multiSelectSearchFilters;
	}

	public void setMultiSelectSearchFilters(boolean multiSelectSearchFilters) {
		this.multiSelectSearchFilters = multiSelectSearchFilters;
	}

	public boolean isShowManageDashboardButton() {
		return showManageDashboardButton;
	}

	public void setShowManageDashboardButton(boolean showManageDashboardButton) {
		this.showManageDashboardButton = showManageDashboardButton;
	}

	public boolean isContestSendGender() {
		return contestSendGender;
	}

	public void setContestSendGender(boolean contestSendGender) {
		this.contestSendGender = contestSendGender;
	}

	public String getTrendsettersIdMale() {
		return trendsettersIdMale;
	}

	public void setTrendsettersIdMale(String trendsettersIdMale) {
		this.trendsettersIdMale = trendsettersIdMale;
	}

	/**
	 * Returns the stored map itself, so changes the caller makes to it are seen by a later
	 * serialize.
	 */
	public Map<String, String> getProfessions() {
		return professions;
	}

	public void setProfessions(Map<String, String> professions) {
		this.professions = professions;
	}

	public String getDefaultUserImagePid() {
		return defaultUserImagePid;
	}

	public void setDefaultUserImagePid(String defaultUserImagePid) {
		this.defaultUserImagePid = defaultUserImagePid;
	}

	public int getRemarketWindow() {
		return remarketWindow;
	}

	public void setRemarketWindow(int remarketWindow) {
		this.remarketWindow = remarketWindow;
	}

	public boolean isTagFBevents() {
		return tagFBevents;
	}

	public void setTagFBevents(boolean tagFBevents) {
		this.tagFBevents = tagFBevents;
	}

	public String getUidTransformation() {
		return uidTransformation;
	}

	public void setUidTransformation(String uidTransformation) {
		this.uidTransformation = uidTransformation;
	}

	public String getUidSizeTransformation() {
		return uidSizeTransformation;
	}

	public void setUidSizeTransformation(String uidSizeTransformation) {
		this.uidSizeTransformation = uidSizeTransformation;
	}

	public boolean isShouldUseIntentForFBShare() {
		return shouldUseIntentForFBShare;
	}

	public void setShouldUseIntentForFBShare(boolean shouldUseIntentForFBShare) {
		this.shouldUseIntentForFBShare = shouldUseIntentForFBShare;
	}

	public List<String> getVideoIdsToHideFromFeed() {
		return videoIdsToHideFromFeed;
	}

	public void setVideoIdsToHideFromFeed(List<String> videoIdsToHideFromFeed) {
		this.videoIdsToHideFromFeed = videoIdsToHideFromFeed;
	}
	public int getMaxCountForCollectionCatalogue() {
		return maxCountForCollectionCatalogue;
	}

	public void setMaxCountForCollectionCatalogue(int maxCountForCollectionCatalogue) {
		this.maxCountForCollectionCatalogue = maxCountForCollectionCatalogue;
	}

	public String getCollectionCampaignNativeUrl() {
		return collectionCampaignNativeUrl;
	}

	public void setCollectionCampaignNativeUrl(String collectionCampaignNativeUrl) {
		this.collectionCampaignNativeUrl = collectionCampaignNativeUrl;
	}


	public int getFeedApiFutureTimeIntervalHours() {
		return feedApiFutureTimeIntervalHours;
	}

	public void setFeedApiFutureTimeIntervalHours(int feedApiFutureTimeIntervalHours) {
		this.feedApiFutureTimeIntervalHours = feedApiFutureTimeIntervalHours;
	}

	public String getHowToEarnVideoId() {
		return howToEarnVideoId;
	}

	public void setHowToEarnVideoId(String howToEarnVideoId) {
		this.howToEarnVideoId = howToEarnVideoId;
	}

	/**
	 * Reading 0 stores and returns 125, so 0 can never be observed here: setReferralAmount(0)
	 * followed by getReferralAmount() returns 125. Negative values are returned as they are.
	 */
	public int getReferralAmount() {
		if(referralAmount == 0){
			referralAmount = 125;
		}
		return referralAmount;
	}

	/**
	 * When the field is null, stores a fixed asset path into it and returns that, so this getter
	 * never returns null and the mapper always writes the key.
	 */
	public String getReferralBanner() {
		if(referralBanner == null){
			referralBanner = "assets/android/referrandearn";
		}
		return referralBanner;
	}

	public void setReferralBanner(String referralBanner) {
		this.referralBanner = referralBanner;
	}

	/**
	 * Stores the value unchanged, including 0; the substitution happens only on read.
	 */
	public void setReferralAmount(int referralAmount) {
		this.referralAmount = referralAmount;
	}

	/**
	 * Same lazy default as getReferralBanner, here a fixed campaign name that stays stored after
	 * the first read.
	 */
	public String getReferralCampaignName() {
		if(referralCampaignName == null){
			referralCampaignName = "Referral_Phase1";
		}
		return referralCampaignName;
	}

	public void setReferralCampaignName(String referralCampaignName) {
		this.referralCampaignName = referralCampaignName;
	}

	/**
	 * Returns "paytm" when no gateway was set and keeps that value in the field. A later
	 * setPaymentGateway(null) brings the fallback back on the next read.
	 */
	public String getPaymentGateway() {
		if(paymentGateway == null){
			paymentGateway = "paytm";
		}
		return paymentGateway;
	}

	public void setPaymentGateway(String paymentGateway) {
		this.paymentGateway = paymentGateway;
	}

	public String getOrderSuccessUrlForExitOnBack() {
		return orderSuccessUrlForExitOnBack;
	}

	public void setOrderSuccessUrlForExitOnBack(String orderSuccessUrlForExitOnBack) {
		this.orderSuccessUrlForExitOnBack = orderSuccessUrlForExitOnBack;
	}

	public int getDefaultShippingCharges() {
		return defaultShippingCharges;
	}

	public void setDefaultShippingCharges(int defaultShippingCharges) {
		this.defaultShippingCharges = defaultShippingCharges;
	}

	public boolean isShouldCheckForHouseNumberInAddress() {
		return shouldCheckForHouseNumberInAddress;
	}

	public void setShouldCheckForHouseNumberInAddress(boolean shouldCheckForHouseNumberInAddress) {
		this.shouldCheckForHouseNumberInAddress = shouldCheckForHouseNumberInAddress;
	}

	public boolean isShouldShowCategoriesOnFeed() {
		return shouldShowCategoriesOnFeed;
	}

	public void setShouldShowCategoriesOnFeed(boolean shouldShowCategoriesOnFeed) {
		this.shouldShowCategoriesOnFeed = shouldShowCategoriesOnFeed;
	}

	public boolean isShouldShowStoriesOnFeed() {
		return shouldShowStoriesOnFeed;
	}

	public void setShouldShowStoriesOnFeed(boolean shouldShowStoriesOnFeed) {
		this.shouldShowStoriesOnFeed = shouldShowStoriesOnFeed;
	}

	/**
	 * Returns the stored map itself, or null when the JSON held no object for this key.
	 */
	public Map<String, String> getStoriesTitleOnFeed() {
		return storiesTitleOnFeed;
	}

	public void setStoriesTitleOnFeed(Map<String, String> storiesTitleOnFeed) {
		this.storiesTitleOnFeed = storiesTitleOnFeed;
	}

	public int getNotificationDisplayLimitInDays() {
		return notificationDisplayLimitInDays;
	}

	public void setNotificationDisplayLimitInDays(int notificationDisplayLimitInDays) {
		this.notificationDisplayLimitInDays = notificationDisplayLimitInDays;
	}

	/**
	 * Returns the stored number unchanged, which is 0 when the key was absent or held a JSON null.
	 */
	public long getDomainChangesReleaseDate() {
		return domainChangesReleaseDate;
	}

	public void setDomainChangesReleaseDate(long domainChangesReleaseDate) {
		this.domainChangesReleaseDate = domainChangesReleaseDate;
	}

	public String getPaytmPromoCampId() {
		return paytmPromoCampId;
	}

	public void setPaytmPromoCampId(String paytmPromoCampId) {
		this.paytmPromoCampId = paytmPromoCampId;
	}
}
