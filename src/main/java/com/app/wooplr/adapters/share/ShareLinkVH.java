/*
 * Binds the share-link section of the share screen: it shows the helper's share link and turns
 * taps on the copy, WhatsApp, Facebook wall, email, Twitter and more buttons into calls on the
 * shared ShareHelper. Every tap first passes the tapped view to the activity's
 * disableViewTemporary. It then logs an analytics event, stores a numeric option code on the
 * helper and asks the helper to handle the link-section click. Except for copy, each button also
 * passes the same code to getShareLinkWithRefParams and posts the resulting link as a SHARING
 * activity for the current collection or product.
 */
package com.app.wooplr.adapters.share;

import android.view.View;
import android.widget.LinearLayout;

import com.app.wooplr.R;
import com.app.wooplr.activities.ShareActivityV2;
import com.app.wooplr.utils.ShareUtils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import org.json.JSONObject;

public class ShareLinkVH extends ShareV2BaseVH implements View.OnClickListener{

    /**
     * The link text is itself clickable and is routed to the same case as the copy button in
     * onClick.
     */
    private WooplrTextView shareLinkText;
    private LinearLayout copyLinkButton;

    private LinearLayout whatsAppButton;
    private LinearLayout facebookWallButton;
    private LinearLayout emailButton;
    private LinearLayout twitterButton;
    private LinearLayout moreButton;

    /**
     * Looks up every view in the inflated item view and registers this holder as their single
     * click listener. If an id is missing from the layout, findViewById returns null and the
     * setOnClickListener call throws, because nothing in the constructor catches it.
     */
    public ShareLinkVH(ShareActivityV2.ShareHelper shareHelper, View view) {
        super(shareHelper, view);
        shareLinkText = (WooplrTextView)view.findViewById(R.id.tvShareLink);
        copyLinkButton = (LinearLayout)view.findViewById(R.id.llCopyLink);

        whatsAppButton = (LinearLayout)view.findViewById(R.id.llWhatsApp);
        facebookWallButton = (LinearLayout)view.findViewById(R.id.llFbWall);
        emailButton = (LinearLayout)view.findViewById(R.id.llEmail);
        twitterButton = (LinearLayout)view.findViewById(R.id.llTwitter);
        moreButton = (LinearLayout)view.findViewById(R.id.llMore);

        shareLinkText.setOnClickListener(this);
        copyLinkButton.setOnClickListener(this);
        whatsAppButton.setOnClickListener(this);
        facebookWallButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }
    @Override
    public void setUp(boolean critical, float errorAlpha) {
        super.setUp(critical, errorAlpha);
        // super.setUp runs first with the same arguments. A failure while getting or setting the
        // link is only logged, so the text keeps whatever it showed before.
        try {
            shareLinkText.setText(shareHelper.getShareLink());
        }catch (Exception ex){WooplrLogger.d(ex);}
    }

    @Override
    public void onClick(View view) {
        try{
            // Called before the switch, so it applies to every tap, including views whose id no
            // case matches.
            shareHelper.getActivity().disableViewTemporary(view, 1500);
            // Each case keeps the same order: analytics, then storing the option code, then
            // handleShareLinkSectionButtonClicks, and only then the activity post. An exception at
            // any step, such as a null share type or a JSONException from put, is caught at the
            // end and skips every later step of that tap.
            switch (view.getId()){
                // The copy button and the link text share this case. It logs through
                // logCopyAnalyticsEvent, stores code 10 and posts no SHARING activity.
                case R.id.llCopyLink:
                case R.id.tvShareLink: {
                    shareHelper.logCopyAnalyticsEvent("copy_link");
                    shareHelper.setClickedLinkOptionsAction(10);
                    shareHelper.handleShareLinkSectionButtonClicks();
                    break;
                }
                case R.id.llWhatsApp: {
                    shareHelper.logAnalyticsEvent("whatsapp", "link");
                    // The code stored here must match the one passed to getShareLinkWithRefParams
                    // below, so the posted link belongs to the option the helper handles; WhatsApp
                    // uses 2 in both places.
                    shareHelper.setClickedLinkOptionsAction(2);
                    shareHelper.handleShareLinkSectionButtonClicks();
                    // The comparison ignores case, so any casing of collection takes this branch,
                    // and every other non-null share type goes to the product branch.
                    if (shareHelper.getShareType().equalsIgnoreCase("collection")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "link");
                        jsonObject.put("shareLink", shareHelper.getShareLinkWithRefParams(2));
                        // For a collection this posts SHARING, COLLECTION (the upper-cased
                        // literal), the collection id and a payload such as
                        // {"type":"link","shareLink":<link built for code 2>}.
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "collection".toUpperCase(), shareHelper.getCollection().getId(), jsonObject);

                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "link");
                        jsonObject.put("shareLink", shareHelper.getShareLinkWithRefParams(2));
                        // The product id is converted with toString, while the collection id is
                        // passed exactly as getId returns it.
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "product".toUpperCase(), shareHelper.getProduct().getId().toString(), jsonObject);
                    }
                    break;
                }
                case R.id.llFbWall:{
                    shareHelper.logAnalyticsEvent("facebook", "link");
                    // Facebook wall uses code 4 both as the stored option and for the ref-param
                    // link.
                    shareHelper.setClickedLinkOptionsAction(4);
                    shareHelper.handleShareLinkSectionButtonClicks();
                    if (shareHelper.getShareType().equalsIgnoreCase("collection")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "link");
                        jsonObject.put("shareLink", shareHelper.getShareLinkWithRefParams(4));
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "collection".toUpperCase(), shareHelper.getCollection().getId(), jsonObject);

                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "link");
                        jsonObject.put("shareLink", shareHelper.getShareLinkWithRefParams(4));
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "product".toUpperCase(), shareHelper.getProduct().getId().toString(), jsonObject);
                    }
                    break;
                }
                case R.id.llEmail:{
                    shareHelper.logAnalyticsEvent("email", "link");
                    // Email uses code 9 both as the stored option and for the ref-param link.
                    shareHelper.setClickedLinkOptionsAction(9);
                    shareHelper.handleShareLinkSectionButtonClicks();
                    if (shareHelper.getShareType().equalsIgnoreCase("collection")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "link");
                        jsonObject.put("shareLink", shareHelper.getShareLinkWithRefParams(9));
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "collection".toUpperCase(), shareHelper.getCollection().getId(), jsonObject);

                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "link");
                        jsonObject.put("shareLink", shareHelper.getShareLinkWithRefParams(9));
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "product".toUpperCase(), shareHelper.getProduct().getId().toString(), jsonObject);
                    }
                    break;
                }
                case R.id.llTwitter:{
                    shareHelper.logAnalyticsEvent("twitter", "link");
                    // Twitter uses code 8 both as the stored option and for the ref-param link.
                    shareHelper.setClickedLinkOptionsAction(8);
                    shareHelper.handleShareLinkSectionButtonClicks();
                    if (shareHelper.getShareType().equalsIgnoreCase("collection")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "link");
                        jsonObject.put("shareLink", shareHelper.getShareLinkWithRefParams(8));
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "collection".toUpperCase(), shareHelper.getCollection().getId(), jsonObject);

                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "link");
                        jsonObject.put("shareLink", shareHelper.getShareLinkWithRefParams(8));
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "product".toUpperCase(), shareHelper.getProduct().getId().toString(), jsonObject);
                    }
                    break;
                }
                case R.id.llMore:{
                    shareHelper.logAnalyticsEvent("others", "link");
                    // The more button is logged as others and uses code 1 both as the stored
                    // option and for the ref-param link.
                    shareHelper.setClickedLinkOptionsAction(1);
                    shareHelper.handleShareLinkSectionButtonClicks();
                    if (shareHelper.getShareType().equalsIgnoreCase("collection")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "link");
                        jsonObject.put("shareLink", shareHelper.getShareLinkWithRefParams(1));
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "collection".toUpperCase(), shareHelper.getCollection().getId(), jsonObject);

                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "link");
                        jsonObject.put("shareLink", shareHelper.getShareLinkWithRefParams(1));
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "product".toUpperCase(), shareHelper.getProduct().getId().toString(), jsonObject);
                    }
                    break;
                }
            }
        }catch (Exception ex){WooplrLogger.d(ex);}
    }

}
