/*
 * Shows a bottom sheet of share options (description, photos, link, video) for a product,
 * collection or store passed in as a JSON intent extra. Each tap goes to a direct share path when
 * the action extra is 2, or to the share V2 screen otherwise. onCreate parses the extras, derives
 * the UTM medium, campaign and content from the dynamic social reverse-linking headers, and
 * decides which option rows are visible. onClick puts storage-dependent options behind a
 * permission request and remembers the tapped view so the permission result can replay it. The
 * link option may first open a store popup or a confirmation dialog, and it fetches a shortened
 * URL asynchronously, with shortUrlHandler re-entering handleShareClick once that URL is stored.
 */
package com.app.wooplr.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.models.Collection;
import com.app.wooplr.models.Product;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.models.feed.FeedItemLanguage;
import com.app.wooplr.models.headers.Language;
import com.app.wooplr.models.headers.ShareMerchandising;
import com.app.wooplr.models.headers.SocialReverseLinking;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.BottomSheetBehaviourCallback;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.ShareUtils;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Map;

public class ShareActionOptionsActivity extends WooplrBaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra keys read in onCreate. SHARE_TYPE is compared case-insensitively against
	 * PRODUCT, COLLECTION or STORE to decide how the JSON in SHARE_TYPE_OBJ is parsed.
	 */
	public static final String SHARE_TYPE = "share_type";
	public static final String SHARE_RESELLER_COLL_ID = "share_reseller_coll_id";
	public static final String SHARE_TYPE_OBJ = "share_type_object";
	public static final String PRODUCT = "product";
	public static final String COLLECTION = "collection";
	public static final String STORE = "store";
	public static final String CARD_ID = "cardId";
	public static final String SHARE_BANNER_URL = "banner_url";
	public static final String SHARE_FEED_LANGUAGE_OBJ = "share_feed_language_obj";
	public static final String SHARE_COLLAGE_URL = "collage_url";
	public static final String ACTION = "action";
	public static final String UTM_SOURCE_SCREEN = "source_screen";
	/**
	 * Read from the ACTION extra and 0 when absent. The value 2 hides the link row and makes each
	 * option share directly instead of opening the share V2 screen.
	 */
	private int action;
	private LinearLayout descriptionLayout, photosLayout, linkLayout, videoLayout;
	private Product product;
	private Collection collection;
	private ProfileDetails profileDetails;
	private String shareType, shareTypeObject, languageCode;
	private String sourceScreen;
	private String origin1;
	/**
	 * Request code that onRequestPermissionsResult matches to recognise the storage permission
	 * request made by requestStoragePermissions.
	 */
	private final int permissionRequestCode = 18;
	/**
	 * Remembered on every click so that a click which had to wait for the permission grant can be
	 * replayed afterwards.
	 */
	private View lastClickedView;
	private String cardId,bannerUrl,resellerCollectionId;
	private String category, subCategory,subCategory2;
	/**
	 * Cached result of the URL shortening call. Once it is non-empty, getShareUrl returns it and
	 * the link option shares right away instead of calling the API again.
	 */
	private String shortUrl;
	public static final String URL_SHORTNING_REQ = "url_shortning_req";
	private WooplrTextView languageView,howToShareView;
	private String feedLanguageJson;
	/**
	 * The request codes tell the store popup and the confirmation dialog apart in
	 * onActivityResult. linkConfirmationShown becomes true after the dialog returns OK, so it is
	 * not shown again while this activity lives.
	 */
	private int linkPopupRequestCode=1273;
	private int confirmationRequestCode=1274;
	private boolean linkConfirmationShown=false;
	private SocialReverseLinking socialReverseLinking;
	private String utmContent,utmMedium,campaign;
	private String productId;
	private String collageUrl;
	private ShareMerchandising shareMerchandising;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_action_options);
		// Every extra is optional except SHARE_TYPE, and fields whose extra is missing stay null.
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().hasExtra("origin")) {
				origin1= getIntent().getStringExtra("origin");
			}
			if (getIntent().hasExtra(ACTION)) {
				action = getIntent().getIntExtra(ACTION, 0);
			}
			if (getIntent().hasExtra(SHARE_TYPE)) {
				shareType = getIntent().getStringExtra(SHARE_TYPE);
			}
			// Without a share type nothing can be parsed or shared, so the sheet closes before any
			// view is set up.
			if (shareType == null || Utils.isEmpty(shareType)) {
				finish();
				return;
			}
			if (getIntent().hasExtra(SHARE_TYPE_OBJ)) {
				shareTypeObject = getIntent().getStringExtra(SHARE_TYPE_OBJ);
			}
			if (getIntent().hasExtra(UTM_SOURCE_SCREEN)) {
				sourceScreen = getIntent().getStringExtra(UTM_SOURCE_SCREEN);
			}
			if(getIntent().hasExtra(CARD_ID)){
				cardId = getIntent().getStringExtra(CARD_ID);
			}
			if(getIntent().hasExtra(SHARE_BANNER_URL)){
				bannerUrl = getIntent().getStringExtra(SHARE_BANNER_URL);
			}
			if(getIntent().hasExtra(SHARE_FEED_LANGUAGE_OBJ)){
				feedLanguageJson = getIntent().getStringExtra(SHARE_FEED_LANGUAGE_OBJ);
			}
			if(getIntent().hasExtra(SHARE_RESELLER_COLL_ID)){
				resellerCollectionId = getIntent().getStringExtra(SHARE_RESELLER_COLL_ID);
			}
		}
		// Defaults to true, so if the profile can't be read the influencer campaign is chosen
		// below.
		boolean isInfluencer=true;
		try {
			String profileUrl = Global.getInstance()
					.getProfile(ShareActionOptionsActivity.this).getProfileUrl();
			isInfluencer = Global.getInstance().isInfluencer(profileUrl);
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
		
		// Stays null when the dynamic headers are missing or fail to parse. Later reads of it are
		// guarded by null checks or by try blocks.
		try {
			socialReverseLinking = DynamicHeadersUtil.getInstance(this)
					.getDynamicHeadersFromJSON().getSocialReverseLinking();
			
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
		
		// sourceScreen may still be null here if the UTM_SOURCE_SCREEN extra was absent.
		utmContent=ShareUtils.getUtmContentLinker(sourceScreen,
				socialReverseLinking);
		
		// Each share type has its own medium linker and category triple. A product supplies its
		// own categories, and a collection supplies category0 to category2 of its theme
		// collection. A store has no categories but may carry the collage URL that the photos
		// option uses.
		if (shareTypeObject != null && !Utils.isEmpty(shareTypeObject)) {
			if (shareType.equalsIgnoreCase(PRODUCT)) {
				product = WooplrJSONParser.getInstance().fromJSON(
						shareTypeObject, Product.class);
				if (socialReverseLinking != null)
					utmMedium = socialReverseLinking.getMediumLinker().getProduct();
				category=product.getCategory();
				subCategory=product.getSubCategory();
				subCategory2=product.getSubCategory2();
				
			} else if (shareType.equalsIgnoreCase(COLLECTION)) {
				collection = WooplrJSONParser.getInstance()
						.fromJSON(shareTypeObject, Collection.class);
				if (socialReverseLinking != null)
					utmMedium = socialReverseLinking.getMediumLinker().getCollection();
				category=collection.getThemeCollectionJAXB()
						.getCategory0();
				subCategory=collection.getThemeCollectionJAXB()
						.getCategory1();
				subCategory2=collection.getThemeCollectionJAXB()
						.getCategory2();
			} else if (shareType.equalsIgnoreCase(STORE)) {
				profileDetails = WooplrJSONParser
						.getInstance().fromJSON(shareTypeObject,
								ProfileDetails.class);
				if (socialReverseLinking != null)
					utmMedium = socialReverseLinking.getMediumLinker().getMystore();
				if(getIntent().hasExtra(SHARE_COLLAGE_URL))
				collageUrl = getIntent().getStringExtra(SHARE_COLLAGE_URL);
			}
		}
		
		// When socialReverseLinking is null the exception is caught and logged, and campaign stays
		// null.
		try {
			if (isInfluencer) {
				campaign=socialReverseLinking.getCampaignLinker().getInfluencer();
			} else {
				campaign=socialReverseLinking.getCampaignLinker().getBuyer();
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
		
		
		// The sheet opens fully expanded so that all option rows are visible at once.
		BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.llBottomSheet));
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehaviourCallback(this));

		descriptionLayout = (LinearLayout) findViewById(R.id.llShareDescription);
		photosLayout = (LinearLayout) findViewById(R.id.llSharePhotos);
		linkLayout = (LinearLayout) findViewById(R.id.llShareLink);
		videoLayout = (LinearLayout) findViewById(R.id.llShareVideo);
		descriptionLayout.setOnClickListener(this);
		photosLayout.setOnClickListener(this);
		linkLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		// Tapping the area above the sheet behaves like the back button.
		findViewById(R.id.llTopPart).setOnClickListener(this);
		
		// With action 2 the link row is hidden, for every other value it is shown.
		if(action==2){
			linkLayout.setVisibility(LinearLayout.GONE);
		}else{
			linkLayout.setVisibility(LinearLayout.VISIBLE);
		}
		
		// bindOption compares ids with photosLayout, descriptionLayout and videoLayout, so all
		// four layout fields must be assigned before the first call.
		bindOption(descriptionLayout, getString(R.string.share_description),
				R.drawable.ic_share_action_options_description);
		bindOption(linkLayout, getString(R.string.share_link),
				R.drawable.ic_share_action_options_link);
		
		bindOption(photosLayout, getString(R.string.share_photos),
				R.drawable.ic_share_action_options_photos);
		
		// The video row appears only when Utils.shouldShowVideo accepts the product. For
		// collection and store shares the product is null.
		if(Utils.shouldShowVideo(product)){
			videoLayout.setVisibility(LinearLayout.VISIBLE);
			bindOption(videoLayout, getString(R.string.lbl_share_product_video),
					R.drawable.ic_share_action_options_video);
		}else{
			videoLayout.setVisibility(LinearLayout.GONE);
		}

		// Stores have no description to share, so that row is hidden.
		if(shareType.equalsIgnoreCase(STORE)){
		    descriptionLayout.setVisibility(LinearLayout.GONE);
			
		}else{
			descriptionLayout.setVisibility(LinearLayout.VISIBLE);
			
		}
		// Resolves the preferred share language and the merchandising text for it. A language
		// picked later in onActivityResult replaces both.
		languageCode = Utils.getSharePreferredLanguageCode(this, true);
		shareMerchandising=Utils.getShareMerchandisingFromHeaderJson(this, languageCode);
		try {
			if(product!=null){
				// Converts the numeric id to a string by concatenation, so id 42 becomes "42" for
				// analytics.
				productId = ""+product.getId();
			}
			// A reseller collection found on the parsed collection replaces any id passed through
			// the SHARE_RESELLER_COLL_ID extra.
			if(collection!=null && collection.getThemeCollectionJAXB()!=null 
					&& collection.getThemeCollectionJAXB().getResellerCollection()!=null){
				resellerCollectionId = collection.getThemeCollectionJAXB().getResellerCollection().getId();
				
			}
		
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
		
	}

	/**
	 * The whole dispatch runs inside a try, so an exception from any handler is logged and does
	 * not end the activity.
	 */
	@Override
	public void onClick(View v) {
		try {
			lastClickedView = v;
			switch (v.getId()) {
			case R.id.llShareDescription:
				disableViewTemporary(v, 1000);
				// Description, link and photos need storage access. Without it the permission
				// request starts instead, and lastClickedView lets the result callback replay this
				// same click.
				if (hasStoragePermission()) {
					handleShareClick(R.id.llShareDescription);
				} else {
					requestStoragePermissions();
				}
				break;
			case R.id.llShareLink:
				disableViewTemporary(v, 1000);
				if (hasStoragePermission()) {
					handleShareClick(R.id.llShareLink);
				} else {
					requestStoragePermissions();
				}
				break;
			case R.id.llSharePhotos:
				disableViewTemporary(v, 1000);
				if (hasStoragePermission()) {
					handleShareClick(R.id.llSharePhotos);
				} else {
					requestStoragePermissions();
				}
				break;
			// The video path skips the storage permission check.
			case R.id.llShareVideo:
				disableViewTemporary(v, 1000);
				handleShareClick(R.id.llShareVideo);
				break;
			case R.id.llTopPart:
				onBackPressed();
				break;
			// The how-to-share text inside the video row leads to the same video share path as the
			// row itself.
			case R.id.tvHowToShare:
				disableViewTemporary(v, 1000);
				handleShareClick(R.id.llShareVideo);
				break;
			// Opens the language picker, whose result arrives in onActivityResult under
			// ShareLangSelectActivity.REQUEST_CODE.
			case R.id.tvSharingLanguage:
				disableViewTemporary(v, 1000);
				Utils.openShareLanguageSelectActivity(ShareActionOptionsActivity.this, origin1, languageCode, shareType);
				break;
			}

		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	/**
	 * Fills the icon and label views inside one option row. It then adds extras for specific rows,
	 * identified by comparing the row's id with the layout fields.
	 */
	private void bindOption(LinearLayout optionLayout, String optionText,
			int iconResource) {
		try {
			ImageView imageView = ((ImageView) optionLayout
					.findViewById(R.id.ivIcon));
			imageView.setImageResource(iconResource);
			((WooplrTextView) optionLayout.findViewById(R.id.tvActionName))
					.setText(optionText);
			// Only the photos row shows the recommended label.
			if(optionLayout.getId()==photosLayout.getId()){
				optionLayout.findViewById(R.id.tvLabelRecommended).setVisibility(WooplrTextView.VISIBLE); 
			}
			// With action 2, the description row offers a language choice only if feedLanguageJson
			// parses to a non-empty map. A parse failure is logged and leaves the flag false.
			if(optionLayout.getId()==descriptionLayout.getId()){
				if (action == 2) {
					boolean isMultilingualFeedAvailable = false;
					if (Utils.isNonNullAndNonEmpty(feedLanguageJson)) {
						try {
							Map list = WooplrJSONParser.getInstance()
									.fromJSONToMap(feedLanguageJson, FeedItemLanguage.class);
							if (list != null && list.size() > 0)
								isMultilingualFeedAvailable = true;
							else
								isMultilingualFeedAvailable = false;
						} catch (Exception e) {
							WooplrLogger.d(e);
						}

					}

					if (isMultilingualFeedAvailable) {
						optionLayout.findViewById(R.id.llSharingIn).setVisibility(LinearLayout.VISIBLE);
						languageView = (WooplrTextView) optionLayout.findViewById(R.id.tvSharingLanguage);
						languageView.setOnClickListener(this);
						
						// The label falls back to "English" when there is no preferred language or
						// its display name is empty.
						Language language=Utils.getPreferredLanguage(ShareActionOptionsActivity.this, Utils.getSharePreferredLanguageCode(this, true));
						String name;
						if(language!=null&&Utils.isNonNullAndNonEmpty(language.getEnglishAndTranslatedName()))
							name=language.getEnglishAndTranslatedName();
						else
							name="English";
						languageView.setText(name);
						
					}
					
				}
			
			}else if(optionLayout.getId()==videoLayout.getId()){
				// Wires the how-to-share text on the video row to onClick, which routes it to the
				// video share path.
				howToShareView = (WooplrTextView) optionLayout.findViewById(R.id.tvHowToShare);
				howToShareView.setVisibility(WooplrTextView.VISIBLE); 
				howToShareView.setOnClickListener(this);
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	@Override
	public void onBackPressed() {
		// The custom transition is applied after the superclass has finished the activity.
		super.onBackPressed();
		overridePendingTransition(R.anim.stay, R.anim.slide_down);
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestStoragePermissions() {
		try {
			if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
					&& !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
					}
				}, 501);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results are read at indices 0 and 1, in the same order the two permissions were
		// requested. Both must be granted; an empty result array throws at index 0 and is only
		// printed.
		if (requestCode == permissionRequestCode) {
			try {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					// Replaying the remembered click now passes the permission check and runs the
					// share.
					if (lastClickedView != null) {
						onClick(lastClickedView);
					}
				} else {
					// On denial a snackbar anchored to the photos row offers to open the app
					// settings.
					showCustomLongSnackBar(photosLayout, getString(R.string.msg_gallery_permission_settings),
					getString(R.string.label_settings), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Utils.openAppSettingsActivityOnDevice(ShareActionOptionsActivity.this);
									}
								});
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions,grantResults);
		}
	}

	/**
	 * Takes a row id rather than a view, so the short URL handler can re-enter the link branch.
	 * For action 2 each branch logs an analytics share event and then shares directly. Otherwise
	 * it opens the share V2 screen with a numeric mode: 2 for description, 1 for photos and video,
	 * 3 for link. The final flag is true only for video.
	 */
	private void handleShareClick(int tag) {
		switch (tag) {
		case R.id.llShareDescription:
			if (action == 2) {
				String preferredLanguageEnglishName=Utils.getPreferredLanguageEnglishName(getActivity(), true, languageCode);
				// An origin of "share" logs the plain channel label, and any other origin logs the
				// quick_ prefixed label. The content kind here is "description".
				if(origin1.equalsIgnoreCase("share")){
					AnalyticsHelper.logShareEvent(resellerCollectionId, productId, cardId,
							"whatsapp","description", preferredLanguageEnglishName, category,
							subCategory, subCategory2, origin1, getActivity(),product);	
				}else{
					AnalyticsHelper.logShareEvent(resellerCollectionId, productId, cardId, 
							"quick_whatsapp","description", preferredLanguageEnglishName, 
							category, subCategory, subCategory2, origin1, getActivity(),product);	
				}
				
				
				
				// The text is built for each share type. A store leaves it null, which leads to
				// the no-description toast below.
				String text = null;
				if (!Utils.isNonNullAndNonEmpty(text)) {
					if (shareType.equalsIgnoreCase(PRODUCT)){
						text = ShareUtils.getFormattedProductDescriptionForShare(product,shareMerchandising, true,feedLanguageJson, ShareActionOptionsActivity.this,languageCode);
					}else if (shareType.equalsIgnoreCase(COLLECTION)) {
						text = ShareUtils.getFormattedCollectionDescriptionForShare(collection, shareMerchandising,true,feedLanguageJson, ShareActionOptionsActivity.this,languageCode);
					} else if (shareType.equalsIgnoreCase(STORE)) {
						
					}
				}
				// Only non-empty text is shared; otherwise the user sees a short toast.
				if (Utils.isNonNullAndNonEmpty(text)) {
					ShareUtils.shareTextOnWhatsapp(text, ShareActionOptionsActivity.this);
				} else {
					showShortToast(getResources().getString(R.string.msg_no_description_available_to_share));
				}
			} else {
				Utils.openShareV2Activity(ShareActionOptionsActivity.this,
						origin1, action, collection, product,
						sourceScreen,cardId, bannerUrl,feedLanguageJson,
						2,resellerCollectionId,false);
			}
			break;
		case R.id.llSharePhotos:
			if (action == 2) {
				String preferredLanguageEnglishName=Utils.getPreferredLanguageEnglishName(getActivity(), true, languageCode);
				if(origin1.equalsIgnoreCase("share")){
					
					
					AnalyticsHelper.logShareEvent(resellerCollectionId, productId, cardId,
							"whatsapp","images", preferredLanguageEnglishName, category,
							subCategory, subCategory2, origin1, getActivity(),product);	
				}else{
					AnalyticsHelper.logShareEvent(resellerCollectionId, productId, cardId, 
							"quick_whatsapp","images", preferredLanguageEnglishName, 
							category, subCategory, subCategory2, origin1, getActivity(),product);	
				}
				
				
				// Store photos use the collage URL and the profile URL. Product and collection
				// photos pass the models along with card, banner and language data.
				if(shareType.equalsIgnoreCase(STORE)){
					Utils.openShareDownloadImagesDialog(collageUrl, profileDetails.getProfileUrl(),getSupportFragmentManager(), null,2, origin1);
				}else{
					Utils.openShareDownloadImagesDialog(collection, product,getSupportFragmentManager(), null,2, origin1,cardId,bannerUrl,feedLanguageJson,languageCode);
				}
				
			} else {
				Utils.openShareV2Activity(ShareActionOptionsActivity.this,
						origin1, action, collection, product, sourceScreen,cardId,
						bannerUrl,feedLanguageJson, 1,resellerCollectionId,false);
			}
			break;

		case R.id.llShareVideo:
			if (action == 2) {
				String preferredLanguageEnglishName=Utils.getPreferredLanguageEnglishName(getActivity(), true, languageCode);
				if(origin1.equalsIgnoreCase("share")){
					
					AnalyticsHelper.logShareEvent(resellerCollectionId, productId, cardId,
							"whatsapp","video", preferredLanguageEnglishName, category,
							subCategory, subCategory2, origin1, getActivity(),product);	
				}else{
					AnalyticsHelper.logShareEvent(resellerCollectionId, productId, cardId, 
							"quick_whatsapp","video", preferredLanguageEnglishName, 
							category, subCategory, subCategory2, origin1, getActivity(),product);	
				}
				
				
				// Shares the video only if shouldShowVideo still accepts the product, because the
				// how-to-share text also reaches this branch.
				if(Utils.shouldShowVideo(product)){
					ShareUtils.shareVideoOnWhatsapp(ShareActionOptionsActivity.this, 
							product.getVideoId());	
				}
				
			} else {
				Utils.openShareV2Activity(ShareActionOptionsActivity.this,
						origin1, action, collection, product, sourceScreen,cardId,
						bannerUrl,feedLanguageJson, 1, resellerCollectionId,true);
			}
			break;

		// Two gates come before sharing. First the store popup runs while its preference is true
		// (the default). Then the confirmation dialog runs when prices are not hidden, its
		// preference is true and it has not been accepted in this activity. Each gate returns
		// through onActivityResult, which on RESULT_OK clicks linkLayout again to come back here.
		case R.id.llShareLink:
			SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance(
					getActivity());
			if (preferencesHelper.getPreferences().getBoolean("show_popup_add_link", true)) {
				showStorePopup();
			} else if(!Global.getInstance().getProfile(ShareActionOptionsActivity.this).getSettings().isHidePrice() && 
					preferencesHelper.getPreferences().getBoolean("show_popup_add_link_confirmation", true) && !linkConfirmationShown) {
				Intent intent = new Intent(getActivity(), LinkConfirmationDialogActivity.class);
				intent.putExtra("origin", origin1); 
				startActivityForResult(intent, confirmationRequestCode);
				overridePendingTransition(R.anim.slide_up, R.anim.stay);
			} else {
				if (action == 2) {
					String preferredLanguageEnglishName=Utils.getPreferredLanguageEnglishName(getActivity(), true, languageCode);
					if(origin1.equalsIgnoreCase("share")){
						
						AnalyticsHelper.logShareEvent(resellerCollectionId, productId, cardId,
								"whatsapp","link", preferredLanguageEnglishName, category,
								subCategory, subCategory2, origin1, getActivity(),product);
					}else{
						AnalyticsHelper.logShareEvent(resellerCollectionId, productId, cardId, 
								"quick_whatsapp","link", 
								preferredLanguageEnglishName, category, subCategory, 
								subCategory2, origin1, getActivity(),product);
					}
					
					
					// On the first pass there is no shortUrl, so a progress indicator shows and
					// the shortening request runs under the URL_SHORTNING_REQ tag. The handler
					// stores the result and calls back into this branch, which then adds the UTM
					// source, medium, campaign, content and language to the short URL.
					if (Utils.isNonNullAndNonEmpty(shortUrl)) {

						ShareUtils.shareTextOnWhatsapp(ShareUtils.updatelinkWithUtmForShare(
								getShareUrl(), socialReverseLinking != null ? socialReverseLinking.getSourceLinker().getWhatsapp() : null,utmMedium,campaign,utmContent,languageCode, ShareActionOptionsActivity.this),
								ShareActionOptionsActivity.this);
					} else {
						showProgress();
						ShareUtils.getShortenedUrlFromApi(getShareUrl(),
								shareType, ShareActionOptionsActivity.this,
								shortUrlHandler, URL_SHORTNING_REQ);
					}
				} else {
					Utils.openShareV2Activity(ShareActionOptionsActivity.this, origin1, action, collection, product, sourceScreen, cardId, bannerUrl, feedLanguageJson,3,resellerCollectionId,false);
				}
			}
			
			
			break;
		}

	}

	// what: 1 = shortened url received, 2 = failure, 3 = network error
	private Handler shortUrlHandler = new Handler() {
		// Result codes for the shortening request follow the what values listed above.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try 
			{
				// A result that arrives after the activity has started finishing is dropped, so no
				// dismissal or share runs on a closing screen.
				if (isFinishing()) {
					return;
				}
				dismissProgress();
				// A non-empty URL is cached and the link branch runs again. This time it takes the
				// direct share path because shortUrl is set.
				if (msg.what == 1) {
					if (msg.obj != null
							&& Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
						shortUrl = msg.obj.toString();
						handleShareClick(R.id.llShareLink);
					} else {
						showShortToast(getResources().getString(
								R.string.something_went_wrong));
					}
				} else if (msg.what == 3) {
					showShortToast(Global.NETWOR_ERROR);
				} else if (msg.what == 2) {
					showShortToast(getResources().getString(
							R.string.something_went_wrong));
				}
			} catch (Exception e) {
				WooplrLogger.d(e);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any shortening request still pending under the tag it was started with.
		cancelTasksWithTag(URL_SHORTNING_REQ);
	}

	/**
	 * Prefers the cached short URL. Otherwise it joins the subdomain base B with the item's web
	 * link and adds a slash only when the link lacks a leading one: "/p/5" gives B + "/p/5", and
	 * "p/5" gives B + "/" + "p/5". A store shares the bare base, and any other share type returns
	 * an empty string.
	 */
	private String getShareUrl() {
		if (shortUrl != null && !Utils.isEmpty(shortUrl)) {
			return shortUrl;
		} else {
			if (shareType.equalsIgnoreCase(PRODUCT)) {
				if (product.getWebLink().startsWith("/")) {
					return Utils
							.getSubDomainUrlWithHttpsPreferred(ShareActionOptionsActivity.this)
							+ product.getWebLink();
				} else {
					return Utils
							.getSubDomainUrlWithHttpsPreferred(ShareActionOptionsActivity.this)
							+ "/" + product.getWebLink();
				}

			} else if (shareType.equalsIgnoreCase(COLLECTION)) {
				if (collection.getThemeCollectionJAXB().getWebLink()
						.startsWith("/")) {
					return Utils
							.getSubDomainUrlWithHttpsPreferred(ShareActionOptionsActivity.this)
							+ collection.getThemeCollectionJAXB().getWebLink();
				} else {
					return Utils
							.getSubDomainUrlWithHttpsPreferred(ShareActionOptionsActivity.this)
							+ "/"
							+ collection.getThemeCollectionJAXB().getWebLink();
				}
			} else if (shareType.equalsIgnoreCase(STORE)) {
				return Utils
						.getSubDomainUrlWithHttpsPreferred(ShareActionOptionsActivity.this);
			}
		}
		return "";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so cancelled popups and pickers leave all state
		// unchanged.
		if (resultCode==RESULT_OK) {
			try {
				// A picked language updates languageCode, the saved share preference, the row
				// label and the merchandising text, so later description shares use it.
				if (requestCode == ShareLangSelectActivity.REQUEST_CODE) {
					if (data != null && data.getExtras()!=null&& data.hasExtra("selected_language")) {
						String languageJson = data.getStringExtra("selected_language");
						if (Utils.isNonNullAndNonEmpty(languageJson)) {
							Language	language = WooplrJSONParser.getInstance().fromJSON(languageJson, Language.class);
							if(language!=null){
								languageCode = language.getCode();
								Global.getInstance().setPreferredLanguageForSharePreference(languageCode);	
								
									
									if(languageView!=null)languageView.setText(language.getEnglishAndTranslatedName());
								
								shareMerchandising=Utils.getShareMerchandisingFromHeaderJson(this, languageCode);
								
							}
						}
					}
				}else if (requestCode == linkPopupRequestCode) {
					// An accepted store popup replays the link click through onClick, which
					// applies the permission check again.
					linkLayout.performClick();
				}else if (requestCode == confirmationRequestCode) {
					// The flag is set before the click so that the replayed pass skips the
					// confirmation gate.
					linkConfirmationShown=true;
					linkLayout.performClick();
				}

			} catch (Exception e) {
				WooplrLogger.d(e);
			}
		}

	}
	
	/**
	 * Chooses the popup class from the profile's isUserBeforeMakrup flag. Both variants receive
	 * store set to false plus the origin, and their result returns under linkPopupRequestCode.
	 */
	private void showStorePopup() {
		Intent intent;
		if (Global.getInstance().getProfile(getActivity()).isUserBeforeMakrup()) {
			intent = new Intent(getActivity(), ExistingUserStorePopupActivity.class);
			intent.putExtra("store",false);
		}else{
			intent = new Intent(getActivity(),NewUserStorePopupActivity.class);
			intent.putExtra("store",false);
		}
		intent.putExtra("origin", origin1);
		startActivityForResult(intent, linkPopupRequestCode);
		overridePendingTransition(R.anim.slide_up, R.anim.stay);
	}
	
	
}
