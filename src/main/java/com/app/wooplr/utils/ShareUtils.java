/*
 * Builds and launches Android share intents that send text, links, images or video links to
 * particular social apps, and falls back to a system chooser when the target app is not found or
 * the launch throws. The app-specific methods first try a targeted intent, chosen by package name,
 * by activity class name or by a story action. Many of their catch blocks show a toast and then
 * pass the content to the chooser-based text, photo or video helpers. The class also composes
 * localized share descriptions for products and collections from server-supplied format strings,
 * and appends a ref tracking parameter to links. It requests shortened links through Volley and
 * reports the result to a Handler, and it posts a user activity record when the dynamic headers
 * enable that. The class has no fields, and every method is static.
 */
package com.app.wooplr.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.Collection;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.Product;
import com.app.wooplr.models.feed.FeedItemLanguage;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.models.headers.ShareMerchandising;
import com.app.wooplr.models.headers.SocialReverseLinking;
import com.app.wooplr.network.PostArrayRequest;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.SignPostVolleyOAuthRequest;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class containing methods for share related activities
 *
 */
public class ShareUtils {

    /**
     * Aims the intent at the WhatsApp package without querying for it first. If that package
     * cannot handle ACTION_SEND, startActivityForResult throws ActivityNotFoundException, and the
     * catch turns that into a toast plus the generic text chooser.
     */
    public static void shareTextOnWhatsapp(String text, Activity activity) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setPackage("com.whatsapp");
            // Request code 2 is what the calling activity receives in onActivityResult for this
            // share; the other text helpers pass 0 or 1.
            activity.startActivityForResult(shareIntent, 2);

        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.msg_whatsapp_not_installed), Toast.LENGTH_SHORT).show();
            shareTextViaOthers(text, activity);
        }

    }

    /**
     * Generic fallback that several text-sharing methods call from their catch blocks. It wraps a
     * plain-text ACTION_SEND in a chooser titled with the share-using label, so the user can pick
     * any installed app that accepts text. Its own failures are only logged, so a caller that
     * lands here gets no further fallback.
     */
    public static void shareTextViaOthers(String text, Activity activity) {
        Intent shareIntent = new Intent();
        try {
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setType("text/plain");
            // The chooser wrapper makes the picker appear even when the user has set a default
            // handler for plain-text ACTION_SEND.
            activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getString(R.string.lbl_share_using)), 0);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * With useAppShare true, the text is sent as a plain ACTION_SEND aimed at an installed
     * Facebook package. Otherwise the Facebook SDK share dialog is used, and the text is parsed as
     * the link URL. Each branch falls back to a toast and the generic chooser when it throws.
     */
    public static void shareTextOnFacebook(String text, Activity activity, boolean useAppShare) {
        if (useAppShare) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                // On Lollipop and later, this adds a replacement-extras bundle keyed by the
                // Facebook package name that repeats the same text. The key string matches
                // Intent.EXTRA_REPLACEMENT_EXTRAS, a constant introduced in API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bundle sharePackageExtras = new Bundle();
                    sharePackageExtras.putString(Intent.EXTRA_TEXT, text);

                    Bundle allExtras = new Bundle();
                    allExtras.putBundle("com.facebook.katana", sharePackageExtras);
                    shareIntent.putExtra("android.intent.extra.REPLACEMENT_EXTRAS", allExtras);

                }
                // Grants read access on any content Uris in the intent; this plain-text share
                // carries none, so the flag has no effect here.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PackageManager pm = activity.getPackageManager();
                // Lists the activities that accept this text intent. MATCH_DEFAULT_ONLY keeps only
                // those declaring the DEFAULT category, which is the set an implicit startActivity
                // can reach.
                List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                boolean done = false;
                // Package names are lowercased before the prefix test. The main Facebook app wins
                // when both it and the lite app are installed, because the lite search runs only
                // when this loop finds nothing.
                for (ResolveInfo app : activityList) {
                    if ((app.activityInfo.packageName).toLowerCase().startsWith("com.facebook.katana")) {
                        shareIntent.setPackage(app.activityInfo.packageName);
                        done = true;
                        break;
                    }
                }
                // This block covers both a lite-app match and no match. After the lite search, the
                // intent is started here, pinned to the lite package if one was found and implicit
                // otherwise. The return stops the start call below from running a second time.
                if (!done) {
                    for (ResolveInfo app : activityList) {
                        if ((app.activityInfo.packageName.toLowerCase().startsWith("com.facebook.lite"))) {
                            shareIntent.setPackage(app.activityInfo.packageName);
                            done = true;
                            break;
                        }
                    }
                    activity.startActivityForResult(shareIntent, 0);
                    return;
                }
                activity.startActivityForResult(shareIntent, 0);
            } catch (Exception e) {
                // The inner try guards the toast and the fallback themselves. If either throws,
                // the same toast and fallback are attempted once more, and any exception after
                // that leaves the method.
                try {
                    WooplrLogger.d(e);
                    Toast.makeText(activity, activity.getString(R.string.msg_fb_app_not_installed), Toast.LENGTH_SHORT).show();
                    shareTextViaOthers(text, activity);
                } catch (Exception ex) {
                    WooplrLogger.d(ex);
                    Toast.makeText(activity, activity.getString(R.string.msg_fb_app_not_installed), Toast.LENGTH_SHORT).show();
                    shareTextViaOthers(text, activity);
                }
            }
        } else {
            try {
                // ShareDialog.canShow reports whether the SDK can present link content. When it
                // returns false, the method ends without showing anything.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent.Builder shareLinkContentbuilder = new ShareLinkContent.Builder();
                    // Blank text leaves the content URL unset. Non-blank text is parsed as a Uri
                    // exactly as given. A null text throws on trim, and the catch below then shows
                    // the toast and the chooser.
                    if (text.trim().length() > 0) {
                        shareLinkContentbuilder.setContentUrl(Uri.parse(text));
                    }
                    ShareLinkContent shareLinkContent = shareLinkContentbuilder.build();
                    ShareDialog.show(activity, shareLinkContent);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
                Toast.makeText(activity, activity.getString(R.string.msg_fb_app_not_installed), Toast.LENGTH_SHORT).show();
                shareTextViaOthers(text, activity);
            }
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: Uri matches only email clients. The text goes into
     * EXTRA_TEXT, and no recipient or subject is set. resolveActivity gates the launch, so on a
     * device without a mail app the method returns quietly. The chooser in the catch runs only
     * when building or starting the intent throws.
     */
    public static void shareTextOnEmail(String text, Activity activity) {
        Intent shareIntent = null;
        try {
            shareIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(shareIntent, 0);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
            activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getString(R.string.lbl_share_using)), 0);
        }
    }

    /**
     * Pins the text intent to the first resolved activity whose class name contains the lowercase
     * substring twitter, using setClassName. When no activity matches, the chooser is launched
     * instead. Request code 1 goes back to onActivityResult in both cases.
     */
    public static void shareTextOnTwitter(String text, Activity activity) {
        try {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PackageManager pm = activity.getPackageManager();
            List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean done = false;
            for (final ResolveInfo info : matches) {
                // The test is on activityInfo.name, the fully qualified activity class, and it is
                // case-sensitive. The Facebook lookups instead compare lowercased package names.
                if (info.activityInfo.name.contains("twitter")) {
                    shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    done = true;
                    break;
                }
            }
            activity.startActivityForResult(done ? shareIntent : Intent.createChooser(shareIntent, activity.getString(R.string.lbl_share_using)), 1);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.msg_twitter_app_not_installed), Toast.LENGTH_SHORT).show();
            shareTextViaOthers(text, activity);
        }
    }


    /**
     * Method to get the product description in the format required for posting on the Social Profile
     *
     * @param product
     * @param merchandiseJAXB
     * @return Formatted text
     */
    public static String getFormattedProductDescriptionForShare(Product product,
                                                                ShareMerchandising merchandiseJAXB, boolean stripBold, String mShareLanguages, Context instance, String languageTag) {
        // Chooses the share text in three tiers. First comes a server-provided per-language share
        // text, then the product's own share description, then a text assembled from merchandising
        // format strings. Any exception anywhere in the method is logged and the method returns
        // null, so callers must handle a null result.
        try {
            FeedItemLanguage mShareLanguage = null;
            // mShareLanguages is a JSON string that is parsed on every call into a map keyed by
            // language code. A non-empty languageTag takes precedence over the device's preferred
            // language code. A language missing from the map leaves mShareLanguage null.
            if (Utils.isNonNullAndNonEmpty(mShareLanguages)) {
                try {
                    Map<String, FeedItemLanguage> feedItemLanguageMap = WooplrJSONParser.getInstance().fromJSONToMap(mShareLanguages, FeedItemLanguage.class);
                    if (feedItemLanguageMap != null && feedItemLanguageMap.size() > 0) {
                        String preferredLanguage = Utils.isNonNullAndNonEmpty(languageTag) ? languageTag : Utils.getPreferredLanguageCode(instance, true);
                        boolean isSelectedLanguageAvailbleOnServer = feedItemLanguageMap.containsKey(preferredLanguage);
                        if (isSelectedLanguageAvailbleOnServer) {
                            mShareLanguage = feedItemLanguageMap.get(preferredLanguage);
                        }
                    }
                    // A non-empty shareText for the chosen language is returned verbatim, skipping
                    // formatting, bold stripping and line-break conversion. A parse failure is
                    // only logged, and the method continues with mShareLanguage as it was when the
                    // exception occurred.
                    if (mShareLanguage != null && Utils.isNonNullAndNonEmpty(mShareLanguage.getShareText())) {
                        return mShareLanguage.getShareText();
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }

            // The product's share description is used only when no language entry was found. If an
            // entry exists but lacks shareText, the formatted path runs with the entry's title and
            // description where present. Example: an entry with an empty titleC and description
            // "Soft cotton" gives the product's own name and the description "Soft cotton".
            if (mShareLanguage == null && Utils.isNonNullAndNonEmpty(product.getShareDescription())) {
                return product.getShareDescription();
            } else {
                String productName = null;
                String productDescription = null;
                if (mShareLanguage != null) {
                    productName = mShareLanguage.getTitleC();
                    productDescription = mShareLanguage.getDescription();
                }
                if (!Utils.isNonNullAndNonEmpty(productName)) {
                    productName = product.getName();
                }
                if (!Utils.isNonNullAndNonEmpty(productDescription)) {
                    productDescription = product.getDescription();
                }
                // brandType is compared with INTERNATIONAL ignoring case. The result decides both
                // the extra leading line and which delivery time is inserted.
                boolean isInternationalProduct = false;
                StringBuilder productDetails = new StringBuilder("");

                if (Utils.isNonNullAndNonEmpty(product.getBrandType())) {
                    if (product.getBrandType().equalsIgnoreCase("INTERNATIONAL")) {
                        isInternationalProduct = true;
                    }
                }

                if (isInternationalProduct) {
                    // The international header from the product templates is appended as plain
                    // text with a newline and is not passed through String.format.
                    productDetails.append(merchandiseJAXB.getProduct().getInternational() + "\n");
                }

                if (Utils.isNonNullAndNonEmpty(productName)) {
                    // Each product template is a format string that receives one trimmed value. A
                    // part whose value is empty is skipped entirely, so its label never appears.
                    // Example: a template "<b>Name:</b> %s<br/>" with the name " Kurta " appends
                    // "<b>Name:</b> Kurta<br/>".
                    productDetails.append(String.format(merchandiseJAXB.getProduct().getName(), productName.trim()));
                }
                if (Utils.isNonNullAndNonEmpty(product.getStoreNameToDisplay())) {
                    productDetails.append(String.format(merchandiseJAXB.getProduct().getBrand(), product.getStoreNameToDisplay().trim()));
                }
                if (Utils.isNonNullAndNonEmpty(productDescription)) {
                    productDetails.append(String.format(merchandiseJAXB.getProduct().getDescription(), productDescription.trim()));
                }
                if (Utils.isNonNullAndNonEmpty(product.getSizesToDisplay())) {
                    productDetails.append(String.format(merchandiseJAXB.getProduct().getSize(), product.getSizesToDisplay().trim()));
                }
                // The delivery-time line is appended whichever fields were present, filled with
                // either the international or the local delivery time from the merchandising
                // object.
                if (isInternationalProduct) {
                    productDetails.append(String.format(merchandiseJAXB.getProduct().getDeliveryTime(), merchandiseJAXB.getInternationalDeliveryTime()));
                } else {
                    productDetails.append(String.format(merchandiseJAXB.getProduct().getDeliveryTime(), merchandiseJAXB.getLocalDeliveryTime()));
                }
                // The cash-on-delivery text is added after a blank line, as is, without
                // String.format.
                if (Utils.isNonNullAndNonEmpty(merchandiseJAXB.getProduct().getCod())) {
                    productDetails.append("\n\n" + merchandiseJAXB.getProduct().getCod());
                }

                String productDetailString = productDetails.toString();
                // With stripBold set, both <b> and </b> become a single asterisk, so <b>Size</b>
                // turns into *Size*. replaceAll treats its pattern as a regex, but these tags
                // contain no special characters.
                if (stripBold) {
                    if (Utils.isNonNullAndNonEmpty(productDetailString)) {
                        productDetailString = productDetailString.replaceAll("<b>", "*");
                        productDetailString = productDetailString.replaceAll("</b>", "*");
                    }
                }
                // Line-break tags are always converted to newlines, whether or not bold was
                // stripped. Only the spaced and unspaced lowercase forms are replaced; other
                // spellings such as <BR> stay as they are.
                if (productDetailString != null) {
                    productDetailString = productDetailString.replaceAll("<br />", "\n");
                    productDetailString = productDetailString.replaceAll("<br/>", "\n");
                }
                return productDetailString;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return null;
    }

    /**
     * Method to get the Collection description in the format required for posting on the Social Profile
     *
     * @param collection
     * @param merchandiseJAXB
     * @return Formatted text
     */
    public static String getFormattedCollectionDescriptionForShare(Collection collection,
                                                                   ShareMerchandising merchandiseJAXB, boolean stripBold, String mShareLanguages, Context instance, String languageTag) {
        // Follows the product formatter's tiers for a theme collection, with two differences. The
        // localized and stored share texts are prefixed with a title and a blank line. The
        // international delivery time is chosen when any product in the collection is
        // international. As with products, any exception makes the method return null.
        try {
            FeedItemLanguage mShareLanguage = null;
            if (Utils.isNonNullAndNonEmpty(mShareLanguages)) {
                try {
                    Map<String, FeedItemLanguage> feedItemLanguageMap = WooplrJSONParser.getInstance().fromJSONToMap(mShareLanguages, FeedItemLanguage.class);
                    if (feedItemLanguageMap != null && feedItemLanguageMap.size() > 0) {
                        String preferredLanguage = Utils.isNonNullAndNonEmpty(languageTag) ? languageTag : Utils.getPreferredLanguageCode(instance, true);
                        boolean isSelectedLanguageAvailbleOnServer = feedItemLanguageMap.containsKey(preferredLanguage);
                        if (isSelectedLanguageAvailbleOnServer) {
                            mShareLanguage = feedItemLanguageMap.get(preferredLanguage);
                        }
                    }
                    // The title for the localized share text is the entry's titleC if present,
                    // else the collection's name, else no title at all. Example: titleC " Summer
                    // Edit " and shareText "Shop now" give "Summer Edit\n\nShop now". The last
                    // option returns shareText untrimmed.
                    if (mShareLanguage != null && Utils.isNonNullAndNonEmpty(mShareLanguage.getShareText())) {
                        if (Utils.isNonNullAndNonEmpty(mShareLanguage.getTitleC()))
                            return mShareLanguage.getTitleC().trim() + "\n\n" + mShareLanguage.getShareText().trim();
                        else if (Utils.isNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getName()))
                            return collection.getThemeCollectionJAXB().getName().trim() + "\n\n" + mShareLanguage.getShareText().trim();
                        else
                            return mShareLanguage.getShareText();
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }

            // The stored share description is used only when no language entry was found. Unlike
            // the localized branch, the name and the description are joined here without trimming.
            if (mShareLanguage == null && Utils.isNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getShareDescription())) {
                if (Utils.isNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getName()))
                    return collection.getThemeCollectionJAXB().getName() + "\n\n" + collection.getThemeCollectionJAXB().getShareDescription();
                else
                    return collection.getThemeCollectionJAXB().getShareDescription();
            } else {
                String collectionName = null;
                String collectionDescription = null;
                if (mShareLanguage != null) {
                    collectionName = mShareLanguage.getTitleC();
                    collectionDescription = mShareLanguage.getDescription();
                }
                if (!Utils.isNonNullAndNonEmpty(collectionName)) {
                    collectionName = collection.getThemeCollectionJAXB().getName();
                }
                if (!Utils.isNonNullAndNonEmpty(collectionDescription)) {
                    collectionDescription = collection.getThemeCollectionJAXB().getDescription();
                }
                boolean isInternationalCollection = false;
                StringBuilder collectionDetails = new StringBuilder("");

                // These templates come from merchandiseJAXB.getCollection() rather than the
                // product templates. The collection text has no brand, size or international
                // header line.
                if (Utils.isNonNullAndNonEmpty(collectionName)) {
                    collectionDetails.append(String.format(merchandiseJAXB.getCollection().getName(), collectionName.trim()));
                }
                if (Utils.isNonNullAndNonEmpty(collectionDescription)) {
                    collectionDetails.append(String.format(merchandiseJAXB.getCollection().getDescription(), collectionDescription.trim()));
                }
                // The loop stops at the first product whose brandType equals INTERNATIONAL
                // ignoring case, and that one product is enough to select the international
                // delivery time. Because the constant is the receiver of equalsIgnoreCase, a null
                // brandType simply fails to match.
                if (Utils.isListNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getProductList())) {
                    List<MiniProduct> products = collection.getThemeCollectionJAXB().getProductList();
                    for (MiniProduct product : products) { //Check whether collection contains International product
                        if ("INTERNATIONAL".equalsIgnoreCase(product.getBrandType())) {
                            isInternationalCollection = true;
                            break;
                        }
                    }
                }
                if (isInternationalCollection) {
                    collectionDetails.append(String.format(merchandiseJAXB.getCollection().getDeliveryTime(), merchandiseJAXB.getInternationalDeliveryTime()));
                } else {
                    collectionDetails.append(String.format(merchandiseJAXB.getCollection().getDeliveryTime(), merchandiseJAXB.getLocalDeliveryTime()));
                }
                if (Utils.isNonNullAndNonEmpty(merchandiseJAXB.getCollection().getCod())) {
                    collectionDetails.append("\n\n" + merchandiseJAXB.getCollection().getCod());
                }

                // Bold stripping and line-break conversion work exactly as in the product
                // formatter.
                String collectionDetailString = collectionDetails.toString();
                if (stripBold) {
                    if (Utils.isNonNullAndNonEmpty(collectionDetailString)) {
                        collectionDetailString = collectionDetailString.replaceAll("<b>", "*");
                        collectionDetailString = collectionDetailString.replaceAll("</b>", "*");
                    }
                }
                if (collectionDetailString != null) {
                    collectionDetailString = collectionDetailString.replaceAll("<br />", "\n");
                    collectionDetailString = collectionDetailString.replaceAll("<br/>", "\n");
                }
                return collectionDetailString;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return null;
    }

    /**
     * Method to make API call to get the short url
     *
     * @param url
     * @param objectType "product" or "collection" or "store"
     */
    public static void getShortenedUrlFromApi(final String url, String objectType, final Context context, final Handler handler, String queueTag) {
        // Sends the long URL and an upper-case object type to the shortening endpoint as a
        // SignPostVolleyOAuthRequest POST, then reports back asynchronously through the given
        // Handler. Code 1 carries the full short link on success. Code 2 carries null after an
        // empty response, a parse failure or a non-network error. Code 3 carries null after a
        // network error while the device is offline. If setup fails, the failure is only logged
        // and the handler receives nothing.
        try {
            final JSONObject json = new JSONObject();
            json.put("url", url);
            // Any objectType other than product or collection, in any letter case, is sent as
            // STORE. A null objectType throws here, the outer catch logs it, and no request is
            // queued.
            if (objectType.equalsIgnoreCase("product")) {
                json.put("type", "PRODUCT");
            } else if (objectType.equalsIgnoreCase("collection")) {
                json.put("type", "COLLECTION");
            } else {
                json.put("type", "STORE");
            }
            SignPostVolleyOAuthRequest postRequest = new SignPostVolleyOAuthRequest(context, Request.Method.POST, WooplrUrls.URL_SHORTNING_API.getUrl(), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        // Volley delivers the response on the main thread, where the reply text is
                        // parsed again as a JSON object.
                        if (response != null && !Utils.isEmpty(response.toString())) {
                            WooplrLogger.d("url shortning response =>" + response.toString());
                            JSONObject jsonObj = new JSONObject(response.toString());
                            // optString returns an empty string when mappedUrl is absent, so the
                            // emptiness check also covers a missing key. The short link is the
                            // subdomain base from Utils, then /s/, then the mapped id. Example:
                            // mappedUrl abc12 gives the base followed by /s/abc12.
                            String updatedUrl = jsonObj.optString("mappedUrl");
                            if (updatedUrl != null && !Utils.isEmpty(updatedUrl)) {
                                String shortLink = Utils.getSubDomainUrlWithHttpsPreferred(context) + "/s/" + updatedUrl;
                                Utils.sendMessageToHandlr(handler, shortLink, 1);
                            }
                        } else
                            Utils.sendMessageToHandlr(handler, null, 2);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        Utils.sendMessageToHandlr(handler, null, 2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A NetworkError reports code 3 only when Utils says the device is not
                    // connected. Errors of other Volley types, such as timeouts or server errors,
                    // report code 2.
                    if (error instanceof NetworkError) {
                        if (!Utils.isNetworkConnected(context)) {
                            Utils.sendMessageToHandlr(handler, null, 3);
                        }
                    } else {
                        Utils.sendMessageToHandlr(handler, null, 2);
                    }
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body is the JSON text with every backslash removed. Android's org.json
                    // escapes forward slashes as a backslash plus a slash, so this step restores
                    // plain slashes inside the url value.
                    return json.toString().replaceAll("\\\\", "").getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // DefaultRetryPolicy adds timeout times multiplier on each retry. With 12000 ms, 3
            // retries and a multiplier of 1.0, the four attempts time out at 12, 24, 48 and 96
            // seconds before the error listener runs.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(12 * 1000, 3, 1.0f));
            postRequest.setShouldCache(true);
            RequestQueueSingleton.getInstance(context).addToRequestQueue(postRequest, queueTag, true);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Maps a screen or tab key, compared ignoring case, to the matching content label in the
     * server's SocialReverseLinking configuration. An unknown, null or empty key returns null. A
     * null configuration or content-linked object throws, is caught, and also yields null. The key
     * search maps to the influencer search label, while source_search maps to the plain search
     * label.
     */
    public static String getUtmContentLinker(String tabToLoad, SocialReverseLinking socialReverseLinking) {
        String utmContentLinker = null;
        try {
            if (tabToLoad != null && !Utils.isEmpty(tabToLoad)) {
                if (tabToLoad.equalsIgnoreCase("feed")) {
                    utmContentLinker = socialReverseLinking.getContentLinked().getFeed();
                } else if (tabToLoad.equalsIgnoreCase("store_manage")) {
                    utmContentLinker = socialReverseLinking.getContentLinked().getMystore();
                } else if (tabToLoad.equalsIgnoreCase("source_search")) {
                    utmContentLinker = socialReverseLinking.getContentLinked().getSearch();
                } else if (tabToLoad.equalsIgnoreCase("pdp")) {
                    utmContentLinker = socialReverseLinking.getContentLinked().getPdp();
                } else if (tabToLoad.equalsIgnoreCase("plp")) {
                    utmContentLinker = socialReverseLinking.getContentLinked().getPlp();
                } else if (tabToLoad.equalsIgnoreCase("source_order")) {
                    utmContentLinker = socialReverseLinking.getContentLinked().getOrder();
                } else if (tabToLoad.equalsIgnoreCase("source_look")) {
                    utmContentLinker = socialReverseLinking.getContentLinked().getLook();
                } else if (tabToLoad.equalsIgnoreCase("search")) {
                    utmContentLinker = socialReverseLinking.getContentLinked().getInfluencer_search();
                } else if (tabToLoad.equalsIgnoreCase("seller_product_page")) {
                    utmContentLinker = socialReverseLinking.getContentLinked().getInfluencer_pdp();
                } else if (tabToLoad.equalsIgnoreCase("seller_collection_page")) {
                    utmContentLinker = socialReverseLinking.getContentLinked().getInfluencer_collection();
                } else if (tabToLoad.equalsIgnoreCase("source_ceo")) {
                    utmContentLinker = socialReverseLinking.getContentLinked().getCeo();
                } else if (tabToLoad.equalsIgnoreCase("custom_tab")) {
                    utmContentLinker = socialReverseLinking.getContentLinked().getCampaign();
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return utmContentLinker;
    }

    /**
     * Method to share photos on FB Wall
     *
     * @param activity
     * @param imageUris
     * @param useAppShare
     */
    public static void sharePhotosOnFBWall(Activity activity, ArrayList<Uri> imageUris, boolean useAppShare, String currentUrl) {
        // Shares one or more local image Uris to Facebook. With useAppShare, an image ACTION_SEND
        // or ACTION_SEND_MULTIPLE is aimed at an installed Facebook package. Otherwise the SDK
        // dialog receives bitmaps decoded from the Uris. currentUrl travels as EXTRA_TEXT only on
        // the intent path; the SDK path uses it only when it falls back to the chooser.
        if (useAppShare) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // More than one Uri selects ACTION_SEND_MULTIPLE with an ArrayList of streams, and
                // exactly one selects ACTION_SEND with a single stream. An empty list sets no type
                // or stream, leaving a bare ACTION_SEND that carries only the text.
                if (imageUris.size() > 1) {
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    shareIntent.setType("image/*");
                } else if (imageUris.size() > 0) {
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                    shareIntent.setType("image/*");
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, currentUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        Bundle sharePackageExtras = new Bundle();
                        sharePackageExtras.putString(Intent.EXTRA_TEXT, currentUrl);

                        Bundle allExtras = new Bundle();
                        allExtras.putBundle("com.facebook.katana", sharePackageExtras);
                        shareIntent.putExtra("android.intent.extra.REPLACEMENT_EXTRAS", allExtras);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }

                }
                // Lets the receiving app read the content Uris of the images this app supplies.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PackageManager pm = activity.getPackageManager();
                List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                boolean done = false;
                for (ResolveInfo app : activityList) {
                    if ((app.activityInfo.packageName).toLowerCase().startsWith("com.facebook.katana")) {
                        shareIntent.setPackage(app.activityInfo.packageName);
                        done = true;
                        break;
                    }
                }
                // As in shareTextOnFacebook, this block starts the intent for both a lite match
                // and no match, then returns, so the call below runs only for the main app.
                if (!done) {
                    for (ResolveInfo app : activityList) {
                        if ((app.activityInfo.packageName.toLowerCase().startsWith("com.facebook.lite"))) {
                            shareIntent.setPackage(app.activityInfo.packageName);
                            done = true;
                            break;
                        }
                    }
                    activity.startActivityForResult(shareIntent, 0);
                    return;
                }
                activity.startActivityForResult(shareIntent, 0);
            } catch (Exception e) {
                try {
                    WooplrLogger.d(e);
                    Toast.makeText(activity, activity.getString(R.string.msg_fb_app_not_installed), Toast.LENGTH_SHORT).show();
                    // Falls back to the image chooser with the same Uris and link. Exceptions from
                    // the fallback are only logged.
                    sharePhotosViaOthers(activity, imageUris, currentUrl);
                } catch (Exception ex) {
                    WooplrLogger.d(ex);
                }
            }
        } else {
            try {
                if (ShareDialog.canShow(ShareMediaContent.class)) {
                    ShareMediaContent.Builder shareMediaContentbuilder = new ShareMediaContent.Builder();
                    // At most six images are decoded and added, so a list of eight Uris shares
                    // only the first six.
                    if (imageUris.size() > 1) { //Multiple Images
                        for (int i = 0; i < imageUris.size() && i < 6; i++) {
                            Bitmap image = Utils.getBitmapFromUri(activity, imageUris.get(i));
                            SharePhoto photo = new SharePhoto.Builder()
                                    .setBitmap(image)
                                    .build();
                            shareMediaContentbuilder.addMedium(photo);
                        }
                    } else { //Single Image
                        Bitmap image = Utils.getBitmapFromUri(activity, imageUris.get(0));
                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(image)
                                .build();
                        shareMediaContentbuilder.addMedium(photo);
                    }
                    ShareMediaContent shareLinkContent = shareMediaContentbuilder.build();
                    ShareDialog.show(activity, shareLinkContent);
                }
            } catch (Exception e) {
                try {
                    WooplrLogger.d(e);
                    Toast.makeText(activity, activity.getString(R.string.msg_fb_app_not_installed), Toast.LENGTH_SHORT).show();
                    sharePhotosViaOthers(activity, imageUris, currentUrl);
                } catch (Exception ex) {
                    WooplrLogger.d(ex);
                }

            }

        }

    }

    /**
     * Method to share images using other android apps
     *
     * @param activity
     * @param imageUris
     * @param currentUrl
     */
    public static void sharePhotosViaOthers(Activity activity, ArrayList<Uri> imageUris, String currentUrl) {
        // Builds the same single- or multi-image intent as the Facebook intent path but always
        // shows the chooser, with currentUrl attached as EXTRA_TEXT next to the images. An empty
        // list yields an ACTION_SEND with no type that carries only the text. Failures are logged.
        Intent shareIntent = new Intent();
        try {
            if (imageUris.size() > 1) {
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                shareIntent.setType("image/*");
            } else if (imageUris.size() > 0) {
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                shareIntent.setType("image/*");
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, currentUrl);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getString(R.string.lbl_share_using)), 0);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Shares a video as a plain-text short link built from mediaId rather than as a media file,
     * always through the chooser. Any exception is swallowed without logging.
     */
    public static void shareVideoViaOthers(Activity activity, String mediaId) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String url = getShortVideoUrl(mediaId);
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getString(R.string.lbl_share_using)), 0);
        } catch (Exception ex) {

        }
    }

    //Facebook Stories
    public static void sharePhotosOnFBStories(Activity activity, Uri imageUri, String currentUrl) {
        try {
            // Uses the Facebook stories ADD_TO_STORY action, with the image as the data Uri and
            // the app id extra read from resources. resolveActivity first checks that some
            // installed activity handles the action. If none does, the user sees a toast and the
            // image goes to the chooser as a one-element list together with currentUrl.
            Intent intent = new Intent("com.facebook.stories.ADD_TO_STORY");
            intent.setDataAndType(imageUri, "image/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", activity.getString(R.string.fb_app_production_id));
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivityForResult(intent, 0);
            } else {
                Toast.makeText(activity, activity.getString(R.string.msg_fb_app_not_installed), Toast.LENGTH_SHORT).show();
                sharePhotosViaOthers(activity, getUriListForSingleUri(imageUri), currentUrl);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    //Instagram Stories
    public static void sharePhotosOnInstagramStories(Activity activity, Uri imageUri, String currentUrl) {
        try {
            // Same flow as the Facebook story share but with the Instagram story action and no app
            // id extra. The fallback toast names Instagram.
            Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
            intent.setDataAndType(imageUri, "image/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivityForResult(intent, 0);
            } else {
                Toast.makeText(activity, activity.getString(R.string.msg_instagram_app_not_installed), Toast.LENGTH_SHORT).show();
                sharePhotosViaOthers(activity, getUriListForSingleUri(imageUri), currentUrl);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    //Instagram
    public static void sharePhotosOnInstagram(Activity activity, Uri imageUri, String currentUrl) {
        // Pins the single-image ACTION_SEND to the first resolved activity whose class name
        // contains instagram, and shows the chooser when none matches. currentUrl is not put on
        // this intent; it reaches only the chooser fallback in the catch.
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            boolean foundApp = false;
            PackageManager pm = activity.getPackageManager();
            List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (final ResolveInfo info : matches) {
                if (info.activityInfo.name.contains("instagram")) {
                    shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    foundApp = true;
                    break;
                }
            }
            activity.startActivityForResult(foundApp ? shareIntent : Intent.createChooser(shareIntent, activity.getString(R.string.lbl_share_using)), 0);
        } catch (Exception e) {
            WooplrLogger.d(e);
            Toast.makeText(activity, activity.getString(R.string.msg_instagram_app_not_installed), Toast.LENGTH_SHORT).show();
            sharePhotosViaOthers(activity, getUriListForSingleUri(imageUri), currentUrl);
        }
    }

    /**
     * Method to share photos on Twitter
     *
     * @param activity
     * @param imageUri
     * @param currentUrl
     */
    public static void sharePhotosOnTwitter(Activity activity, Uri imageUri, String currentUrl) {
        // A non-null image is shared as a stream without text, and only a null image sends
        // currentUrl as plain text, so the link is not attached when an image is present. Unlike
        // the other share methods, only ActivityNotFoundException is caught here, so other runtime
        // exceptions reach the caller.
        try {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (imageUri != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.setType("image/*");
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, currentUrl);
                shareIntent.setType("text/plain");
            }
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PackageManager pm = activity.getPackageManager();
            List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean done = false;
            for (final ResolveInfo info : matches) {
                if (info.activityInfo.name.contains("twitter")) {
                    shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    done = true;
                    break;
                }
            }
            activity.startActivityForResult(done ? shareIntent : Intent.createChooser(shareIntent, activity.getString(R.string.lbl_share_using)), 1);
        } catch (ActivityNotFoundException anf) {
            Toast.makeText(activity, activity.getString(R.string.msg_twitter_app_not_installed), Toast.LENGTH_SHORT).show();
            sharePhotosViaOthers(activity, getUriListForSingleUri(imageUri), currentUrl);
        }
    }

    /**
     * Sends the short video link to the WhatsApp package with startActivity, so onActivityResult
     * receives no result. If the package is absent, the exception leads straight to the chooser,
     * without the toast used by the text variant.
     */
    public static void shareVideoOnWhatsapp(Activity activity, String mediaId) {
        try {
            String url = getShortVideoUrl(mediaId);
            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, url);
            activity.startActivity(whatsappIntent);
        } catch (Exception ex) {
            shareVideoViaOthers(activity, mediaId);
        }
    }

    /**
     * Shares the short video link as text to Facebook. When useAppShare is true it uses the same
     * package search as shareTextOnFacebook, and otherwise it uses an SDK link dialog. Each branch
     * has its own toast-and-chooser fallback, and the outer catch logs anything those handlers let
     * through.
     */
    public static void shareVideoOnFBWall(Activity activity, String mediaId, boolean useAppShare) {
        try {
            String url = getShortVideoUrl(mediaId);
            if (useAppShare) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            Bundle sharePackageExtras = new Bundle();

                            Bundle allExtras = new Bundle();
                            allExtras.putBundle("com.facebook.katana", sharePackageExtras);
                            shareIntent.putExtra("android.intent.extra.REPLACEMENT_EXTRAS", allExtras);
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }

                    }
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    PackageManager pm = activity.getPackageManager();
                    List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    boolean done = false;
                    for (ResolveInfo app : activityList) {
                        if ((app.activityInfo.packageName).toLowerCase().startsWith("com.facebook.katana")) {
                            shareIntent.setPackage(app.activityInfo.packageName);
                            done = true;
                            break;
                        }
                    }
                    // As in the other Facebook methods, the lite-app match and the no-match case
                    // are both launched here, followed by a return.
                    if (!done) {
                        for (ResolveInfo app : activityList) {
                            if ((app.activityInfo.packageName.toLowerCase().startsWith("com.facebook.lite"))) {
                                shareIntent.setPackage(app.activityInfo.packageName);
                                done = true;
                                break;
                            }
                        }
                        activity.startActivityForResult(shareIntent, 0);
                        return;
                    }
                    activity.startActivityForResult(shareIntent, 0);
                } catch (Exception e) {
                    WooplrLogger.d(e);
                    Toast.makeText(activity, activity.getString(R.string.msg_fb_app_not_installed), Toast.LENGTH_SHORT).show();
                    shareVideoViaOthers(activity, mediaId);
                }
            } else {
                try {
                    if (ShareDialog.canShow(ShareMediaContent.class)) {
                        ShareLinkContent.Builder shareMediaContentbuilder = new ShareLinkContent.Builder();
                        // The link is rebuilt from mediaId instead of reusing url; both come from
                        // getShortVideoUrl and are equal.
                        shareMediaContentbuilder.setContentUrl(Uri.parse(getShortVideoUrl(mediaId)));
                        ShareLinkContent shareLinkContent = shareMediaContentbuilder.build();
                        ShareDialog.show(activity, shareLinkContent);
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                    Toast.makeText(activity, activity.getString(R.string.msg_fb_app_not_installed), Toast.LENGTH_SHORT).show();
                    shareVideoViaOthers(activity, mediaId);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    public static void shareVideoOnFbStories(Activity activity, String mediaId) {
        try {
            // Sends the short video link as text with the Facebook stories action and the app id
            // extra. resolveActivity decides between launching and falling back to the toast plus
            // the text chooser. Exceptions are logged.
            Intent intent = new Intent("com.facebook.stories.ADD_TO_STORY");
            intent.setType("text/plain");
            String url = getShortVideoUrl(mediaId);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", activity.getString(R.string.fb_app_production_id));
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivityForResult(intent, 0);
            } else {
                Toast.makeText(activity, activity.getString(R.string.msg_fb_app_not_installed), Toast.LENGTH_SHORT).show();
                shareVideoViaOthers(activity, mediaId);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Appends mediaId unchanged, without encoding, to a fixed http base, so a null mediaId ends
     * the string with the text null.
     */
    private static String getShortVideoUrl(String mediaId) {
        return "http://y2u.be/" + mediaId;
    }

    /**
     * Method to get the arraylist of uri from the single Uri
     *
     * @param uri
     * @return
     */
    public static ArrayList<Uri> getUriListForSingleUri(Uri uri) {
        // Returns a new mutable list with exactly one element, which is null when uri is null. The
        // single-image share methods use it to reuse sharePhotosViaOthers in their fallbacks.
        ArrayList<Uri> imageUris = new ArrayList<>();
        try {
            imageUris.add(uri);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return imageUris;
    }

    /**
     * The toast appears only when Utils.copyTextToClipboard returns true. The text is passed along
     * with the label Share Information. Exceptions are logged.
     */
    public static void copyDescriptionToClipboardWithToast(Activity activity, String productShareText) {
        try {
            if (Utils.copyTextToClipboard(productShareText, "Share Information", activity))
                Toast.makeText(activity, activity.getString(R.string.lbl_product_info_copied), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Appends one ref parameter whose value joins source, medium, campaign, content, the fixed
     * letter a and the language code with dots. It uses & when the URL already contains ? and uses
     * ? otherwise. Values are not URL-encoded, and null parts become the text null. Example: /p/1
     * with wa, app, c1, pdp and en gives /p/1?ref=wa.app.c1.pdp.a.en. A null URL, or one
     * Utils.isEmpty reports as empty, returns an empty string.
     */
    public static String updatelinkWithUtmForShare(String url, String source, String medium, String campaign, String content, String mLanguageCode, Context context) {
        if (url != null && !Utils.isEmpty(url)) {
            if (!Utils.isNonNullAndNonEmpty(mLanguageCode))
                mLanguageCode = Utils.getPreferredLanguageCode(context, true);
            if (url.contains("?")) {
                url += "&" + "ref=" + source + "." + medium + "." + campaign + "." + content + "." + "a" + "." + mLanguageCode;
            } else {
                url += "?" + "ref=" + source + "." + medium + "." + campaign + "." + content + "." + "a" + "." + mLanguageCode;
            }
        } else {
            url = "";
        }
        return url;
    }

    /**
     * Posts a one-element JSON array that describes a user activity to the activity endpoint, but
     * only when the dynamic headers' me-tab flag enables it. No result reaches the caller: a reply
     * whose status is false has its reason logged, and request errors are logged. Any exception,
     * including a null headers object or a null profile, is swallowed by the outer catch.
     */
    public static void postMyActvity(final Context context, final String body, final String activityType, final String activityId, final JSONObject activityParamsJsonObject) {
        DynamicHeaders dynamicHeaders = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
        try {
            if (dynamicHeaders.getMeTab().getEnableMyActivity()) {
                String url = WooplrUrls.MYACTIVITY_POST_API.getUrl();
                System.out.println("Share Call : " + url);
                JSONObject jsonObject = new JSONObject();
                try {
                    // userType is always RESELLER, and activityType is upper-cased. A null
                    // activityType throws a NullPointerException that this JSONException catch
                    // does not handle, so the method ends through the outer catch without sending.
                    jsonObject.put("userType", "RESELLER");
                    jsonObject.put("userId", Global.getInstance().getProfile(context).getId());
                    jsonObject.put("activity", body);
                    jsonObject.put("activityType", activityType.toUpperCase());
                    jsonObject.put("activityId", activityId);
                    jsonObject.put("activityParams", activityParamsJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The endpoint takes an array, so the single object is wrapped. A JSONException
                // above leaves a partly filled object, which is still sent.
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                PostArrayRequest<Object> blogPostRequest = new PostArrayRequest<>(context, Request.Method.POST, url, jsonArray, new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            // status is read with optBoolean, so a reply without that key counts
                            // as false and its reason, or an empty string, is logged.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (!jsonObject.optBoolean("status"))
                                WooplrLogger.e(jsonObject.optString("reason"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        WooplrLogger.e(error);
                    }
                });
                // Uses a 30-second timeout with zero retries, so a slow or failed post is
                // attempted once and then reported to the error listener.
                blogPostRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
                RequestQueueSingleton.getInstance(context).addToRequestQueue(blogPostRequest, "Post Activity", false);
            }
        }catch (Exception ex)
        {

        }

    }

    /**
     * Builds a medium-size image URL with the default-image option, using the same string as both
     * the public image id and the entity id. The + "" only converts the value to a string, which
     * turns null into the text null.
     */
    public static String getImageUrl(String imageUrl, Context context) {
        return new ImageUrlBuilder.Builder(context, ImageSize.MEDIUM).withDefaultImageURL().setPublicImageId(imageUrl).setEntityID(imageUrl + "").build().getImageURL();
    }

}
