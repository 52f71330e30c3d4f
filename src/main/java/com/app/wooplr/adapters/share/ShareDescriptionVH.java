/*
 * Fills the description card of the share screen for a product or a collection, and handles its
 * copy, WhatsApp and language buttons. The constructor parses the helper's language JSON only to
 * decide whether the language row is shown. setUp then picks the text in order: a translated share
 * text for the preferred language, then the item's own share description, and last a text built
 * from the header's merchandising templates. On click, both copy buttons build the share text
 * through ShareUtils and copy it, and the WhatsApp one also sends it and posts an activity record.
 * All data comes from the ShareHelper passed to the constructor.
 */
package com.app.wooplr.adapters.share;

import android.text.Html;
import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.activities.ShareActivityV2;
import com.app.wooplr.models.Collection;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.Product;
import com.app.wooplr.models.feed.FeedItemLanguage;
import com.app.wooplr.models.headers.Language;
import com.app.wooplr.models.headers.ShareMerchandising;
import com.app.wooplr.utils.ShareUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.Map;

import org.json.JSONObject;

public class ShareDescriptionVH extends ShareV2BaseVH implements View.OnClickListener{
    private WooplrTextView internationalText, descriptionText, codText, whatsappCopyText, copyDescriptionText,sharingLanguageText;
    /**
     * True only when the language JSON parses into a map with at least one entry. It is set once
     * in the constructor and decides both whether the language row is visible and whether setUp
     * writes the language label.
     */
    private boolean hasLanguageMap = false;
    public ShareDescriptionVH(ShareActivityV2.ShareHelper shareHelper, View view) {
        super(shareHelper, view);
        internationalText = (WooplrTextView) view.findViewById(R.id.tvInternational);
        descriptionText = (WooplrTextView) view.findViewById(R.id.tvDescription);
        codText = (WooplrTextView) view.findViewById(R.id.tvCODText);
        whatsappCopyText = (WooplrTextView) view.findViewById(R.id.tvCopyShareWhatsapp);
        copyDescriptionText = (WooplrTextView) view.findViewById(R.id.tvCopyDescription);
        sharingLanguageText = (WooplrTextView) view.findViewById(R.id.tvSharingLanguage);

        // A parse failure is only logged and leaves hasLanguageMap false, so malformed language
        // JSON hides the language row instead of failing construction.
        if(Utils.isNonNullAndNonEmpty(shareHelper.getShareFeedLanguageObj())){
            try {
                Map<String,FeedItemLanguage> feedItemLanguageMap = shareHelper.getWooplrJsonParser().fromJSONToMap(shareHelper.getShareFeedLanguageObj(),FeedItemLanguage.class);
                if(feedItemLanguageMap != null && feedItemLanguageMap.size() >0){
                    hasLanguageMap = true;
                }
            }catch (Exception e){
                WooplrLogger.d(e);
            }
        }
        if(hasLanguageMap){
            view.findViewById(R.id.llSharingIn).setVisibility(View.VISIBLE);
            // The listener is attached only when the row is shown, so the language picker cannot
            // be opened from a hidden row.
            sharingLanguageText.setOnClickListener(this);
        }else{
            view.findViewById(R.id.llSharingIn).setVisibility(View.GONE);
        }

        // Both copy buttons share this listener; onClick tells them apart by view id.
        copyDescriptionText.setOnClickListener(this);
        whatsappCopyText.setOnClickListener(this);

    }

    /**
     * Chooses one description and returns early once it is found, hiding the international and COD
     * lines. Only when no description text exists does it fall through to the merchandising
     * templates. Any exception is logged, and views keep whatever was set before the failure.
     */
    @Override
    public void setUp(boolean isShare, float weight) {
        super.setUp(isShare, weight);
        FeedItemLanguage feedItemLanguage = null;
        String description = null;
        try{

            if(hasLanguageMap) {
                // Label priority is the language picked on the share screen, then the user's
                // preferred language, then the literal "English". Each of the first two is used
                // only if its display name is non-empty.
                if(shareHelper.getSelectedShareLanguage() != null && Utils.isNonNullAndNonEmpty(shareHelper.getSelectedShareLanguage().getEnglishAndTranslatedName())){
                    sharingLanguageText.setText(shareHelper.getSelectedShareLanguage().getEnglishAndTranslatedName());
                }else {
                    Language preferredLanguage = Utils.getPreferredLanguage(shareHelper.getActivity());
                    if (preferredLanguage != null && Utils.isNonNullAndNonEmpty(preferredLanguage.getEnglishAndTranslatedName())) {
                        sharingLanguageText.setText(preferredLanguage.getEnglishAndTranslatedName());
                    } else {
                        sharingLanguageText.setText("English");
                    }
                }
            }

            if(Utils.isNonNullAndNonEmpty(shareHelper.getShareFeedLanguageObj())) {
                try{
                    // The JSON is parsed again here. The key looked up is the preferred language
                    // code from Utils.getPreferredLanguageCode, while the language picked on the
                    // share screen only affects the label above.
                    Map<String,FeedItemLanguage> feedItemLanguageMap = shareHelper.getWooplrJsonParser().fromJSONToMap(shareHelper.getShareFeedLanguageObj(),FeedItemLanguage.class);
                    String preferredLangCode = null;
                    if(feedItemLanguageMap != null && feedItemLanguageMap.size() >0){
                        preferredLangCode = Utils.getPreferredLanguageCode(shareHelper.getActivity(),true);
                        // A missing key leaves feedItemLanguage null, which sends control to the
                        // fallback below.
                        if(feedItemLanguageMap.containsKey(preferredLangCode)) {
                            feedItemLanguage = feedItemLanguageMap.get(preferredLangCode);
                        }
                    }
                    // For collections a title is put in front of the share text: the translated
                    // titleC first, else the collection's name, joined by a blank line. For
                    // example, title "Summer Picks" and share text "Shop now" give "Summer
                    // Picks\n\nShop now", shown later as "Summer Picks<br/><br/>Shop now".
                    // Products use the share text alone, untrimmed.
                    if(feedItemLanguage != null && Utils.isNonNullAndNonEmpty(feedItemLanguage.getShareText())) {
                        if(shareHelper.getShareType().equalsIgnoreCase("collection")) {
                            if(Utils.isNonNullAndNonEmpty(feedItemLanguage.getTitleC())) {
                                description = feedItemLanguage.getTitleC().trim() + "\n\n" + feedItemLanguage.getShareText().trim();
                            }else if(Utils.isNonNullAndNonEmpty(shareHelper.getCollection().getThemeCollectionJAXB().getName())){
                                description = shareHelper.getCollection().getThemeCollectionJAXB().getName().trim() + "\n\n" + feedItemLanguage.getShareText().trim();

                            }
                            else{
                                description = feedItemLanguage.getShareText();
                            }
                        }else {
                            description = feedItemLanguage.getShareText();
                        }
                    }
                }catch (Exception e){
                    WooplrLogger.d(e);
                }
            }
            // An entry that was found but has an empty share text also skips this fallback,
            // because feedItemLanguage is then non-null. In that case description stays null and
            // the merchandising text below is used.
            if(feedItemLanguage == null) {
                if (shareHelper.getShareType().equalsIgnoreCase("collection")) {
                    // The collection name is added only when a share description exists; a name
                    // alone leaves description null.
                    if (Utils.isNonNullAndNonEmpty(shareHelper.getCollection().getThemeCollectionJAXB().getShareDescription())) {
                        if (Utils.isNonNullAndNonEmpty(shareHelper.getCollection().getThemeCollectionJAXB().getName())) {
                            description = shareHelper.getCollection().getThemeCollectionJAXB().getName() + "\n\n" + shareHelper.getCollection().getThemeCollectionJAXB().getShareDescription();
                        } else {
                            description = shareHelper.getCollection().getThemeCollectionJAXB().getShareDescription();
                        }
                    }
                } else if (shareHelper.getShareType().equalsIgnoreCase("product")) {
                    if (Utils.isNonNullAndNonEmpty(shareHelper.getProduct().getShareDescription())) {
                        description = shareHelper.getProduct().getShareDescription();
                    }
                }
            }

            if (Utils.isNonNullAndNonEmpty(description)) {
                try {
                    // Html.fromHtml treats plain line breaks as whitespace, so each "\n" becomes
                    // <br/> to keep the blank line between title and text.
                    description = description.replaceAll("\n", "<br/>");
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
                descriptionText.setText(Html.fromHtml(description));
                internationalText.setVisibility(View.GONE);
                codText.setVisibility(View.GONE);
                return;
            }

            // Reached only when no description text was found. If there is no merchandising data,
            // none of the three text views is changed.
            ShareMerchandising shareMerchandising = Utils.getShareMerchandisingFromHeaderJson(shareHelper.getActivity(),null);
            if (shareMerchandising != null) {
                if (shareHelper.getShareType().equalsIgnoreCase("product")) {
                    Product product = shareHelper.getProduct();
                    StringBuilder textBuilder = new StringBuilder("");
                    // Each template is a format string whose placeholder takes the trimmed product
                    // field. The template's own newlines become <br/> before formatting, but
                    // newlines inside the product values do not. The parts are appended with
                    // nothing between them, so any spacing comes from the templates.
                    if (Utils.isNonNullAndNonEmpty(product.getName())) {
                        textBuilder.append(String.format(shareMerchandising.getProduct().getName().replaceAll("\n", "<br/>"), product.getName().trim()));
                    }
                    if (Utils.isNonNullAndNonEmpty(product.getStoreNameToDisplay())) {
                        textBuilder.append(String.format(shareMerchandising.getProduct().getBrand().replaceAll("\n", "<br/>"), product.getStoreNameToDisplay().trim()));
                    }
                    if (Utils.isNonNullAndNonEmpty(product.getDescription())) {
                        textBuilder.append(String.format(shareMerchandising.getProduct().getDescription().replaceAll("\n", "<br/>"), product.getDescription().trim()));
                    }
                    if (Utils.isNonNullAndNonEmpty(product.getSizesToDisplay())) {
                        textBuilder.append(String.format(shareMerchandising.getProduct().getSize().replaceAll("\n", "<br/>"), product.getSizesToDisplay().trim()));
                    }

                    // A brand type equal to "INTERNATIONAL", ignoring case, shows the
                    // international note and fills the delivery-time template with the
                    // international time. Any other value, or none, hides the note and uses the
                    // local time.
                    if (Utils.isNonNullAndNonEmpty(product.getBrandType()) && product.getBrandType().equalsIgnoreCase("INTERNATIONAL")) {
                        internationalText.setText(Html.fromHtml(shareMerchandising.getProduct().getInternational()));
                        internationalText.setVisibility(View.VISIBLE);
                        // The delivery-time template is not converted from newlines to <br/>,
                        // unlike the other parts.
                        textBuilder.append(String.format(shareMerchandising.getProduct().getDeliveryTime(), shareMerchandising.getInternationalDeliveryTime()));
                    } else {
                        internationalText.setText("");
                        internationalText.setVisibility(View.GONE);
                        textBuilder.append(String.format(shareMerchandising.getProduct().getDeliveryTime(), shareMerchandising.getLocalDeliveryTime()));
                    }

                    descriptionText.setText(Html.fromHtml(textBuilder.toString()));

                    // The COD line is hidden first and shown only when the product has a return
                    // policy and formatting succeeds. Its placeholder takes the return policy. A
                    // format error is printed, and the line stays hidden with its old text.
                    if (Utils.isNonNullAndNonEmpty(shareMerchandising.getProduct().getCod())) {
                        codText.setVisibility(View.GONE);
                        if (Utils.isNonNullAndNonEmpty(shareHelper.getProduct().getReturnPolicy())) {
                            try {
                                String cod = String.format(shareMerchandising.getProduct().getCod(), shareHelper.getProduct().getReturnPolicy());
                                codText.setText(Html.fromHtml(cod.replaceAll("\n", "<br/>")));
                                codText.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // With no COD template the line is both cleared and hidden, so a recycled
                        // view shows nothing stale.
                        codText.setText("");
                        codText.setVisibility(View.GONE);
                    }

                } else if (shareHelper.getShareType().equalsIgnoreCase("collection")) {
                    // Collections never show the international note. International status here
                    // only changes which delivery time is used.
                    internationalText.setText("");
                    internationalText.setVisibility(View.GONE);
                    Collection collection = shareHelper.getCollection();
                    StringBuilder textBuilder = new StringBuilder("");
                    if (Utils.isNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getName())) {
                        textBuilder.append(String.format(shareMerchandising.getCollection().getName().replaceAll("\n", "<br/>"), collection.getThemeCollectionJAXB().getName().trim()));
                    }
                    if (Utils.isNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getDescription())) {
                        textBuilder.append(String.format(shareMerchandising.getCollection().getDescription().replaceAll("\n", "<br/>"), collection.getThemeCollectionJAXB().getDescription().trim()));
                    }
                    // The collection counts as international if any product has that brand type,
                    // stopping at the first match. A null brand type counts as not international.
                    boolean hasInternationalProductInCollection = false;
                    if (Utils.isListNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getProductList())) {
                        for (MiniProduct product : collection.getThemeCollectionJAXB().getProductList()) {
                            if ("INTERNATIONAL".equalsIgnoreCase(product.getBrandType())) {
                                hasInternationalProductInCollection = true;
                                break;
                            }
                        }
                    }

                    if (hasInternationalProductInCollection) {
                        // For example, a collection with one "international" product among local
                        // ones uses the international delivery time for the whole collection.
                        textBuilder.append(String.format(shareMerchandising.getCollection().getDeliveryTime(), shareMerchandising.getInternationalDeliveryTime()));
                    } else {
                        textBuilder.append(String.format(shareMerchandising.getCollection().getDeliveryTime(), shareMerchandising.getLocalDeliveryTime()));
                    }
                    descriptionText.setText(Html.fromHtml(textBuilder.toString()));
                    if (Utils.isNonNullAndNonEmpty(shareMerchandising.getCollection().getCod())) {
                        // Unlike the product case, the collection COD template is shown as it is,
                        // with no value formatted into it.
                        codText.setText(Html.fromHtml(shareMerchandising.getCollection().getCod().replaceAll("\n", "<br/>")));
                        codText.setVisibility(View.VISIBLE);

                    } else {
                        codText.setText("");
                        codText.setVisibility(View.GONE);
                    }

                } else {
                    // For any other share type the texts are cleared but their visibility is left
                    // as it was.
                    internationalText.setText("");
                    descriptionText.setText("");
                    codText.setText("");
                }
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }

    }

    /**
     * Each tap first passes the view and 1500 ms to the activity's disableViewTemporary, before
     * dispatching on the view id. JSONException from building the activity details, like any other
     * exception, ends in the catch at the bottom.
     */
    @Override
    public void onClick(View v) {
        try{
            shareHelper.getActivity().disableViewTemporary(v,1500);
            switch (v.getId()){
                case R.id.tvCopyDescription:
                case R.id.tvCopyShareWhatsapp:
                    // Both buttons build the text for the language code picked on the share
                    // screen, copy it, and show a toast only when copying reports success. For a
                    // share type that is neither product nor collection, data stays null.
                    String data = null;
                    if(shareHelper.getShareType().equalsIgnoreCase("product")) {
                        data = ShareUtils.getFormattedProductDescriptionForShare(shareHelper.getProduct(),
                                shareHelper.getShareMerchandising(),true,shareHelper.getShareFeedLanguageObj(),shareHelper.getActivity(),shareHelper.getSelectedShareLanguageCode());
                        // A null result makes data.toString() throw, and the outer catch only logs
                        // it, so nothing is copied or sent.
                        if (Utils.copyTextToClipboard("" + data.toString(), "Product Information", shareHelper.getActivity())) {
                            shareHelper.getActivity().showShortToast(shareHelper.getActivity().getString(R.string.lbl_product_info_copied));
                        }
                    }
                    else if(shareHelper.getShareType().equalsIgnoreCase("collection")){
                        data = ShareUtils.getFormattedCollectionDescriptionForShare(shareHelper.getCollection(),
                                shareHelper.getShareMerchandising(),true,shareHelper.getShareFeedLanguageObj(),shareHelper.getActivity(), shareHelper.getSelectedShareLanguageCode());
                        StringBuilder copyBuilder = new StringBuilder("");
                        // A null or empty collection text is copied as an empty string instead of
                        // failing.
                        copyBuilder.append(Utils.isNonNullAndNonEmpty(data) ? data : "");
                        if (Utils.copyTextToClipboard(copyBuilder.toString() + "", "Collection Information", shareHelper.getActivity())) {
                            shareHelper.getActivity().showShortToast(shareHelper.getActivity().getString(R.string.lbl_collection_info_copied));
                        }
                    }

                    // The WhatsApp button sends the same text that was just copied. It logs a
                    // "whatsapp"/"description" event and posts a SHARING record with type
                    // "description" and the item's id. Any share type other than collection takes
                    // the product branch.
                    if(v.getId() == R.id.tvCopyShareWhatsapp){
                        shareHelper.logAnalyticsEvent("whatsapp", "description");
                        ShareUtils.shareTextOnWhatsapp(data,shareHelper.getActivity());

                        if(shareHelper.getShareType().equalsIgnoreCase("collection")){
                            JSONObject details = new JSONObject();
                            details.put("type", "description");
                            ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "collection".toUpperCase(),shareHelper.getCollection().getId(), details);
                        }else {
                            JSONObject details = new JSONObject();
                            details.put("type", "description");
                            ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "product".toUpperCase(),shareHelper.getProduct().getId().toString(), details);
                        }
                    }else {
                        // The plain copy button only logs the copy event and shares nothing.
                        shareHelper.logCopyAnalyticsEvent("copy_description");
                    }
                    break;
                case R.id.tvSharingLanguage:
                    // Opens the language picker with the screen's origin, the current language
                    // code and the share type.
                    Utils.openShareLanguageSelectActivity(shareHelper.getActivity(),shareHelper.getOrigin(),shareHelper.getSelectedShareLanguageCode(),shareHelper.getShareType());
                    break;
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }
}
