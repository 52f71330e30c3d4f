/*
 * Holds header settings read from and written to JSON by its LoganSquare mapper: nested header
 * objects, string lists, sort options, languages and string-keyed maps. The @JsonField annotations
 * fix the JSON names the mapper uses. Every getter simply returns its field except getLanguages,
 * which removes from the stored list any language not found among the available locales each time
 * it is called.
 */
package com.app.wooplr.models.headers;

import com.app.wooplr.models.SortOptionHeader;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@JsonObject
public class DynamicHeaders {

    @JsonField
    private WebViewUrlsHeader webViewUrls;

    @JsonField
    private MeTabHeader meTab;

    @JsonField
    private CampaignTab campaignTab;

    /**
     * Held as earningsViewsRules in Java but named viewsRules in JSON, and the mapper uses that
     * JSON name for both reading and writing.
     */
    @JsonField(name = "viewsRules")
    private EarningsViewsRules earningsViewsRules;

    @JsonField
    private List<String> webUrlNotToInterceptList;

    @JsonField
    private List<SortOptionHeader> sortOptionsList;

    /**
     * Keyed by member name as read from the JSON object; a JSON null value is kept as a null
     * entry.
     */
    @JsonField
    private Map<String, ShareMerchandising> multiLangShareMerchandising;

    @JsonField
    private Map<String, String> multiLangAddSearchProductsStory;

    @JsonField
    private SocialReverseLinking socialReverseLinking;

    @JsonField
    private List<Language> languages;

    @JsonField
    private PriceBreakup priceBreakup;
    @JsonField(name = "onboardingVideo")
    private Map<String, VideoData> onboardingVideo;

    @JsonField
    private DynamicHeaderMetaData headerMetaData;
    @JsonField
    private List<String> webUrlsNotToAppendQueryParamsList;

    public Map<String, VideoData> getOnboardingVideo() {
        return onboardingVideo;
    }

    public void setOnboardingVideo(Map<String, VideoData> onboardingVideo) {
        this.onboardingVideo = onboardingVideo;
    }

    public DynamicHeaderMetaData getHeaderMetaData() {
        return headerMetaData;
    }

    public void setHeaderMetaData(DynamicHeaderMetaData headerMetaData) {
        this.headerMetaData = headerMetaData;
    }

    public List<SortOptionHeader> getSortOptionsList() {
        return sortOptionsList;
    }

    public void setSortOptionsList(List<SortOptionHeader> sortOptionsList) {
        this.sortOptionsList = sortOptionsList;
    }

    public WebViewUrlsHeader getWebViewUrls() {
        return webViewUrls;
    }

    public void setWebViewUrls(WebViewUrlsHeader webViewUrls) {
        this.webViewUrls = webViewUrls;
    }

    public MeTabHeader getMeTab() {
        return meTab;
    }

    public void setMeTab(MeTabHeader meTab) {
        this.meTab = meTab;
    }

    public CampaignTab getCampaignTab() {
        return campaignTab;
    }

    public void setCampaignTab(CampaignTab campaignTab) {
        this.campaignTab = campaignTab;
    }

    public SocialReverseLinking getSocialReverseLinking() {
        return socialReverseLinking;
    }

    public void setSocialReverseLinking(SocialReverseLinking socialReverseLinking) {
        this.socialReverseLinking = socialReverseLinking;
    }

    public EarningsViewsRules getEarningsViewsRules() {
        return earningsViewsRules;
    }

    public void setEarningsViewsRules(EarningsViewsRules earningsViewsRules) {
        this.earningsViewsRules = earningsViewsRules;
    }

    public List<String> getWebUrlNotToInterceptList() {
        return webUrlNotToInterceptList;
    }

    public void setWebUrlNotToInterceptList(List<String> webUrlNotToInterceptList) {
        this.webUrlNotToInterceptList = webUrlNotToInterceptList;
    }

    public Map<String, ShareMerchandising> getMultiLangShareMerchandising() {
        return multiLangShareMerchandising;
    }

    public void setMultiLangShareMerchandising(Map<String, ShareMerchandising> multiLangShareMerchandising) {
        this.multiLangShareMerchandising = multiLangShareMerchandising;
    }

    /**
     * Removes, in place, each Language whose getCode() does not equal the language part of an
     * available Locale, then returns that same list. The stored field therefore shrinks, and later
     * calls and serialization see the pruned list. For example, with codes en and xx, where the
     * locales give en but not xx, the xx entry is removed.
     */
    public List<Language> getLanguages() {
        try {
            Locale localList[] = Locale.getAvailableLocales();
            List<String> list = new ArrayList<>();
            // Locale.getLanguage gives only the language part, e.g. en for en_US. Many locales
            // repeat the same code, which is harmless because contains needs just one match.
            for (Locale local : localList) {
                list.add(local.getLanguage());
            }
            // The loop walks this copy so that removing from languages does not disturb its own
            // iteration. If languages is null, this copy throws NullPointerException, which the
            // catch below prints before null is returned.
            List<Language> tempList = new ArrayList<>(languages);
            for (Language language : tempList) {
                if (!list.contains(language.getCode())) {
                    // remove(Object) drops the first element equal to language, so with duplicates
                    // each pass removes one of them.
                    languages.remove(language);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null element whose code cannot be read, ends pruning
            // part-way; the list is returned with whatever removals had already happened.
            e.printStackTrace();
        }
        return languages;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    public Map<String, String> getMultiLangAddSearchProductsStory() {
        return multiLangAddSearchProductsStory;
    }

    public void setMultiLangAddSearchProductsStory(Map<String, String> multiLangAddSearchProductsStory) {
        this.multiLangAddSearchProductsStory = multiLangAddSearchProductsStory;
    }

    public PriceBreakup getPriceBreakup() {
        return priceBreakup;
    }

    public void setPriceBreakup(PriceBreakup priceBreakup) {
        this.priceBreakup = priceBreakup;
    }

    public List<String> getWebUrlsNotToAppendQueryParamsList() {
        return webUrlsNotToAppendQueryParamsList;
    }

    public void setWebUrlsNotToAppendQueryParamsList(List<String> webUrlsNotToAppendQueryParamsList) {
        this.webUrlsNotToAppendQueryParamsList = webUrlsNotToAppendQueryParamsList;
    }
}
