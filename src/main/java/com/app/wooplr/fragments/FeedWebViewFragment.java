/*
 * Shows a web page inside a fragment. It also posts saved form data as an auto-submitting form,
 * tags URLs on the app's domains with app and language query parameters, and hands some links to
 * native screens or dialer and mail apps. newInstance sets the fields. onCreateView then reads the
 * remote header config, sets up the WebView and its JavaScript bridge, logs a screen view, and
 * starts the first load. After that, FeedWebViewClient handles every navigation: it keeps
 * ownPageShown, onExitPage, lastUrl and redirectDepth current. The bridge's methods act only while
 * ownPageShown is true. File uploads run in this order: onShowFileChooser, then
 * requestStoragePermissions, then launchFileChooser, then onActivityResult, which answers the
 * stored callback.
 */
package com.app.wooplr.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.activities.SearchActivityV2;
import com.app.wooplr.activities.ShareActivityV2;
import com.app.wooplr.activities.WebViewActivity;
import com.app.wooplr.base.WooplrBaseFragment;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.fragments.dialog.NoInternetDialogFragment;
import com.app.wooplr.models.Collection;
import com.app.wooplr.models.Product;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.models.ThemeCollectionJAXB;
import com.app.wooplr.models.headers.DynamicHeaderMetaData;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.FrescoUtils;
import com.app.wooplr.utils.ImageUtils;
import com.app.wooplr.utils.ProductUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.utils.WooplrProfileHelper;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrWebView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedWebViewFragment extends WooplrBaseFragment {
	private String screenName;
	/**
	 * Start URL. onCreateView may append app/lan/ljs parameters to it. shouldAppendQueryParams and
	 * shouldInterceptUrl test this field, not the URL being navigated to, so their result is the
	 * same for every page this fragment shows.
	 */
	private String url;
	/**
	 * Last URL reported to analytics from shouldOverrideUrlLoading. It is seeded with the start
	 * URL, so a navigation back to that exact URL is not reported again.
	 */
	private String lastUrl;
	private boolean fullScreen;
	private boolean isFirstPage = true;
	private String origin;
	/**
	 * True while the current page's URL contains orderSuccessUrl. handleBackPress then returns
	 * false, so back leaves the screen instead of walking the WebView history.
	 */
	private boolean onExitPage = false;
	private boolean hideTopDummy;
	/**
	 * JSON object string whose keys and values become hidden form fields posted to url on the
	 * first load. It is nulled, and the history cleared, once that first page finishes.
	 */
	private String pendingFormData = null;
	/**
	 * Non-empty only on product screens. It disables pull-to-refresh, turns on the track-order
	 * rewrite in shouldOverrideUrlLoading, and is compared with the clicked id in onProductClick.
	 */
	private String productId = null;
	/**
	 * Substring from the remote header config that marks the order-success page. It stays null if
	 * the config is missing or throws.
	 */
	private String orderSuccessUrl = null;
	/**
	 * Replaced in onCreateView by the staging or production login page. A navigation that starts
	 * with it clears the global web-login flag.
	 */
	private String loginUrl = "https://www.storefront.example/account/login";
	/**
	 * Substring lists from the remote header config. They are null when the config is absent; both
	 * helper checks treat null as "nothing excluded".
	 */
	private List<String> urlsNotToIntercept;
	private List<String> urlsNotToAppendQueryParams;
	/**
	 * Counts navigations the WebView was allowed to load through shouldOverrideUrlLoading, plus
	 * every reload done only to add query parameters. It is never decremented.
	 */
	private int redirectDepth = 0;
	/**
	 * Domain of the logged-in user. When non-empty, URLs containing it get query parameters, and
	 * pages on it count as own pages.
	 */
	private String loggedInDomain;
	/**
	 * Whether the page shown is the app's own (see isOwnPage); the web bridge answers no other page.
	 * Read on the bridge's thread.
	 */
	private volatile boolean ownPageShown;

	private SwipeRefreshLayout swipeRefresh;
	private WooplrWebView webView;
	private WooplrProgressBar progressBar;
	private View topDummyView;
	/**
	 * Local broadcast action sent when the page reports a newly added payout method.
	 */
	public static final String PAYOUT_METHOD_ADDED_BROADCAST = "payout_method_added_broadcast";

	public static FeedWebViewFragment newInstance(String screenName, String url, boolean fullScreen, String origin,  boolean hideTopDummy) {
		FeedWebViewFragment fragment = new FeedWebViewFragment();
		fragment.screenName = screenName;
		fragment.url = url;
		fragment.lastUrl = url;
		fragment.fullScreen = fullScreen;
		fragment.origin = origin;
		fragment.hideTopDummy = hideTopDummy;
		return fragment;
	}
	/**
	 * Same as the five-argument factory, but also stores form data to post and a product id. An
	 * empty product id is kept as null, so product-only behaviour stays off.
	 */
	public static FeedWebViewFragment newInstance(String screenName, String url, boolean fullScreen, String origin,  boolean hideTopDummy,String pendingFormData,String productId) {
		FeedWebViewFragment fragment = new FeedWebViewFragment();
		fragment.screenName = screenName;
		fragment.url = url;
		fragment.lastUrl = url;
		fragment.fullScreen = fullScreen;
		fragment.origin = origin;
		fragment.hideTopDummy = hideTopDummy;
		fragment.pendingFormData = pendingFormData;
		if(Utils.isNonNullAndNonEmpty(productId)){
			fragment.productId = productId;
		}
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feed_web_view, container, false);
		progressBar = (WooplrProgressBar) view.findViewById(R.id.pbWebView);
		topDummyView = view.findViewById(R.id.viewTopDummy);

		if (hideTopDummy){
			topDummyView.setVisibility(View.GONE);
		}else{
			topDummyView.setVisibility(View.VISIBLE);
		}

		swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefresh);
		swipeRefresh.setColorSchemeResources(R.color.primary_red);
		// Pull-to-refresh is off on product screens. onPageStarted, onReceivedError and
		// onPopupOpened may change this later.
		if(Utils.isNonNullAndNonEmpty(productId)){
			swipeRefresh.setEnabled(false);
		}else{
			swipeRefresh.setEnabled(true);
		}
		// The spinner shown here is stopped in onPageStarted when the reloaded page begins.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					swipeRefresh.setRefreshing(true);
					webView.reload();
				}catch (Exception e){
					WooplrLogger.d(e);
				}
			}
		});
		loginUrl = Utils.isStaging()? "http://www.storefront-staging.example/account/login":"https://www.storefront.example/account/login";

		try {
			// If getDynamicHeadersFromJSON returns null, the exception is caught and
			// orderSuccessUrl stays null, so onExitPage is never set.
			DynamicHeaderMetaData headerMetaData = DynamicHeadersUtil.getInstance(getWooplrActivity()).getDynamicHeadersFromJSON().getHeaderMetaData();
			if (headerMetaData != null) {
				orderSuccessUrl = headerMetaData.getOrderSuccessUrlForExitOnBack();
			}
		}catch (Exception e){
			WooplrLogger.d(e);
		}
		loggedInDomain = Global.getInstance().getLoggedInUserDomain();

		webView = (WooplrWebView) view.findViewById(R.id.webView);

		try{
			DynamicHeaders dynamicHeaders = DynamicHeadersUtil.getInstance(getWooplrActivity()).getDynamicHeadersFromJSON();
			if(dynamicHeaders!=null){
				urlsNotToIntercept = dynamicHeaders.getWebUrlNotToInterceptList();
				urlsNotToAppendQueryParams = dynamicHeaders.getWebUrlsNotToAppendQueryParamsList();
			}
		}catch (Exception e){
			WooplrLogger.d(e);
		}
		// The three openFileChooser overloads have no @Override. All of them lead to the
		// three-argument one, which stores the single-Uri callback used by the pre-Lollipop branch
		// of onActivityResult and opens a picker for any file type.
		webView.setWebChromeClient(new WebChromeClient() {
			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				openFileChooser(valueCallback, null, null);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
				openFileChooser(valueCallback, acceptType, null);
			}

			public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				uploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
			}


			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// A callback still waiting from an earlier chooser is answered with null first.
				// Returning true tells the WebView that the result will come later through
				// onActivityResult.
				if (FeedWebViewFragment.this.filePathCallback != null) {
					FeedWebViewFragment.this.filePathCallback.onReceiveValue(null);
				}
				FeedWebViewFragment.this.filePathCallback = filePathCallback;
				requestStoragePermissions();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}
		});

		webView.setWebViewClient(new FeedWebViewClient());

		// Remote debugging of web contents is turned on only in debug builds.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if(Utils.isDebugging()){
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSaveFormData(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccess(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(true);
			webSettings.setAllowUniversalAccessFromFileURLs(true);
		}
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}


		//addJavascriptInterface
		JavaScriptInterface jsi = new JavaScriptInterface(getWooplrActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// registering java and js calling each other
		webView.addJavascriptInterface(jsi, "WebViewInterface");

		if(!Utils.isNonNullAndNonEmpty(origin)){
			origin = "web_view";
		}

		// Works on a local copy, so this.url is unchanged. A URL over 99 characters is cut at its
		// first '&', or else to 99 characters. For example, a 150-character URL with '&' at index
		// 60 is reported as its first 60 characters.
		try {
			String url = this.url;
			if (url.length() > 99) {
				if (url.contains("&")) {
					url = url.substring(0, url.indexOf('&'));
				} else {
					url = url.substring(0, 99);
				}
			}
			Global.getInstance().getAnalyticsHelper().init()
					.withScreenName("web_view")
					.withUrl(url)
					.withOrigin(origin)
					.sendScreenViewedEvent(getWooplrActivity());
		} catch (Exception e) {
			WooplrLogger.d(e);
		}

		// When offline, no load is attempted. Pull-to-refresh is turned on even on product
		// screens, so the user can retry by pulling once connected.
		if (this.url != null && this.url.length() > 0) {
			if (webView != null) {
				if (!Utils.isNetworkConnected(getWooplrActivity())) {
					try {
						NoInternetDialogFragment.newInstance(origin, false, false).show(getWooplrActivity().getSupportFragmentManager(), "NO_INTERNET_POPUP");
					} catch (Exception e) {
						WooplrLogger.d(e);
					}
					swipeRefresh.setEnabled(true);
				}else {
					if (pendingFormData != null) {
						try {
							// The form's action is the start URL, and no query parameters are
							// added on this path. ownPageShown is left to onPageStarted.
							webView.loadData(buildAutoSubmitForm(pendingFormData, url), "text/html", "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (shouldAppendQueryParams() && (Utils.isNonNullAndNonEmpty(loggedInDomain) && url.contains(loggedInDomain)
								|| url.contains(WooplrUrls.URL_TO_BE_CHECKED_TO_ADD_QUERY_PARAM_IN_WEB_VIEW.getUrl()))) {
							if (!this.url.contains("app=true")) {
								if (this.url.contains("?")) {
									this.url = this.url + "&app=true";
								} else {
									this.url = this.url + "?app=true";
								}
							}
							if (!this.url.contains("lan=")) {
								this.url = this.url + "&lan=" + Utils.getPreferredLanguageCodeTa(getWooplrActivity(), true);
							}
							if (!this.url.contains("ljs=")) {
								this.url = this.url + "&ljs=" + Utils.getPreferredLanguageCodeTa(getWooplrActivity(), true);
							}
						}
						// Set before loadUrl so the bridge gate already matches the first page.
						ownPageShown = isOwnPage(this.url);
						webView.loadUrl(this.url);
					}
					WooplrLogger.d("Web view url => " + this.url);
				}
			}
		}
		return view;
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The chooser is launched once the permission dialog returns, whatever was granted. It can
		// still offer the gallery picker.
		if(requestCode == permissionRequestCode){
			launchFileChooser();
		}
	}


	/**
	 * Either read-storage or camera already granted is enough to open the chooser at once.
	 * Otherwise all three permissions are requested under permissionRequestCode.
	 */
	private void requestStoragePermissions(){
		String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
		if (ActivityCompat.checkSelfPermission(getWooplrActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(getWooplrActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ) {
			launchFileChooser();
		} else {
			requestPermissions(permissions, permissionRequestCode);
		}
	}


	/**
	 * Creates a unique empty file in the public Pictures directory, named JPEG_yyyyMMdd_HHmmss_
	 * plus a random part, ending in .jpg, for the camera to write into.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);
		return image;
	}

	/**
	 * Builds a chooser. Its main choice is a multi-select image picker; a camera capture is added
	 * as an extra choice only when a camera app exists and the target file could be created. Both
	 * use request code 1, so onActivityResult treats them alike.
	 */
	private void launchFileChooser(){
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(getWooplrActivity().getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
				takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
			} catch (IOException ex) {
				// Error occurred while creating the File
				WooplrLogger.e("WEBVIEW", "Unable to create Image File", ex);
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// Kept with a "file:" prefix so onActivityResult can return it as a Uri when the
				// camera sends back no data.
				cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			} else {
				// With no file to write to, the camera option is left out and the chooser shows
				// only the picker.
				takePictureIntent = null;
			}
		}
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");
		Intent[] intentArray;
		if (takePictureIntent != null) {
			intentArray = new Intent[]{takePictureIntent};
		} else {
			intentArray = new Intent[0];
		}
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
		startActivityForResult(chooserIntent, 1);
	}
	/**
	 * Single-Uri callback from the legacy openFileChooser path. onActivityResult answers it and
	 * then clears it.
	 */
	private ValueCallback<Uri> uploadMessage;
	private int permissionRequestCode = 101;
	/**
	 * Callback waiting for the result of the current chooser. It is held from onShowFileChooser
	 * until onActivityResult.
	 */
	private ValueCallback<Uri[]> filePathCallback;
	private String cameraPhotoPath;

	/**
	 * builds an html page that posts the given json values as hidden form fields to the url
	 */
	private String buildAutoSubmitForm(String values, String url){
		StringBuilder originForm = new StringBuilder();
		try {
			JSONObject jsonObject = new JSONObject(values);
			originForm.append("<html><body>");
			originForm.append("<form name='my_form_payment' action='"+TextUtils.htmlEncode(url)+"' method='POST'>");
			Iterator<String> nameItr = jsonObject.keys();
			while (nameItr.hasNext()) {
				String name = nameItr.next();
				originForm.append("<input type='hidden' name ='" + TextUtils.htmlEncode(name) + "' value='" + TextUtils.htmlEncode(jsonObject.getString(name)) + "'>");
			}
			originForm.append("  <input type='submit' value='Submit' style='display:none;'>");
			originForm.append("</form>");
			originForm.append(" <script>document.my_form_payment.submit();</script>");
			originForm.append("</body></html>");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return originForm.toString();
	}


	/**
	 * Methods called by page script. Each returns at once unless ownPageShown is true, so only the
	 * app's own pages can trigger them. The stored activity is used only to get back onto the main
	 * thread.
	 */
	public class JavaScriptInterface {
		private Activity activity;
		public JavaScriptInterface(Activity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void openShare(String type, String values) {
			if (!ownPageShown) return;
			final String logtag = "share javascript event ";
			WooplrLogger.d(logtag + "type = " + type);
			try {
				if (type != null && !Utils.isEmpty(type) && values != null && !Utils.isEmpty(values)) {
					boolean isCallForProduct = false;
					Intent intent = new Intent(getWooplrActivity(), ShareActivityV2.class);
					JSONObject jsonObject = new JSONObject(values);
					if (type.equalsIgnoreCase("p")) {
						final Product mProduct = WooplrJSONParser.getInstance().fromJSON(jsonObject.optString("productDetail"), Product.class);
						if (mProduct != null) {
							isCallForProduct = true;
							intent.putExtra("share_type", "product");
							intent.putExtra("share_type_object", jsonObject.optString("productDetail"));
							intent.putExtra("source_screen", "feed");
							intent.putExtra("origin", "feed");
						}
					} else if (type.equalsIgnoreCase("c")) {
						final Collection mCollection = WooplrJSONParser.getInstance().fromJSON(jsonObject.optString("collectionDetail"), Collection.class);
						if (mCollection != null) {
							isCallForProduct = true;
							intent.putExtra("share_type", "collection");
							intent.putExtra("share_type_object", jsonObject.optString("collectionDetail"));
							intent.putExtra("source_screen", "feed");
							intent.putExtra("origin", "feed");
						}
					} else if (type.equalsIgnoreCase("plp")) {
						final ThemeCollectionJAXB mPlp = WooplrJSONParser.getInstance().fromJSON(jsonObject.toString(), ThemeCollectionJAXB.class);
						if (mPlp != null && mPlp.getId() != null) {
							Collection collection = new Collection();
							collection.setId(mPlp.getId());
							collection.setThemeCollectionJAXB(mPlp);
							isCallForProduct = true;
							intent.putExtra("share_type", "collection");
							intent.putExtra("share_type_object", WooplrJSONParser.getInstance().toJSON(collection));
							intent.putExtra("source_screen", "plp");
							intent.putExtra("origin", "plp");
						}
					} else if (type.equalsIgnoreCase("pdp")) {
						final Product mProduct = WooplrJSONParser.getInstance().fromJSON(jsonObject.toString(), Product.class);
						if (mProduct != null) {
							isCallForProduct = true;
							intent.putExtra("share_type", "product");
							intent.putExtra("share_type_object", jsonObject.toString());
							intent.putExtra("source_screen", "pdp");
							intent.putExtra("origin", "pdp");
						}
					}
					if (isCallForProduct) {
						startActivity(intent);
						getWooplrActivity().overridePendingTransition(android.R.anim.fade_in, R.anim.stay);
					}
				}
			} catch (Exception e) {
				WooplrLogger.d(e);
			}

		}

		@JavascriptInterface
		public void openSearch() {
			if (!ownPageShown) return;
			try {
				WooplrLogger.d("javascript event open search");
				Intent intent = new Intent(getWooplrActivity(), SearchActivityV2.class);
				intent.putExtra("fromSearchBar", false);
				intent.putExtra("origin", "web_view");
				startActivity(intent);
			}catch (Exception e){
				WooplrLogger.d(e);
			}
		}

		@JavascriptInterface
		public void updateProfile(String data) {
			if (!ownPageShown) return;
			try {
				WooplrLogger.d("javascript event updateProfile(), data ==>" + data);
				JSONObject jsonObject = new JSONObject(data).getJSONObject("profileDetails");
				ProfileDetails profileDetails = WooplrJSONParser.getInstance().fromJSON(jsonObject.toString(), ProfileDetails.class);

				Global.getInstance().setProfile(profileDetails);
				Global.getInstance().setShouldPushUserAttributesToAnalytics(true);
				new WooplrProfileHelper(getWooplrActivity()).storeProfile(profileDetails);
				FrescoUtils.clearCacheForUri(ImageUtils.getOptimizedImageURL(getWooplrActivity(), "USER", profileDetails.getId(), null, null, "web", "web", profileDetails.getImageUpdateDate()));
				if(profileDetails.getImage_pid()!=null && !Utils.isEmpty(profileDetails.getImage_pid())){
					FrescoUtils.clearCacheForUri(profileDetails.getImage_pid());
				}
			}catch (Exception e){
				WooplrLogger.d(e);
			}
			try{
				LocalBroadcastManager.getInstance(getWooplrActivity()).sendBroadcast(new Intent("update_profile_receiver"));
			}catch (Exception e){
				WooplrLogger.d(e);
			}
		}
		@JavascriptInterface
		public void addedPayoutMethod(String msg) {
			if (!ownPageShown) return;
			try {
				WooplrLogger.d("javascript event addedPayoutMethod(), msg ==>" + msg);
				LocalBroadcastManager.getInstance(getWooplrActivity()).sendBroadcast(new Intent(PAYOUT_METHOD_ADDED_BROADCAST));
			}catch (Exception e){
				WooplrLogger.d(e);
			}
		}
		@JavascriptInterface
		public void addProducts(String data) {
			if (!ownPageShown) return;
			try {
				WooplrLogger.d("javascript event addProducts(), data ==>" + data);
				openInfluencerHome();
			}catch (Exception e){
				WooplrLogger.d(e);
			}
		}

		@JavascriptInterface
		public void orderPlacementStatus(String data) {
			if (!ownPageShown) return;
			try {
				Intent intent = new Intent("order_success_broadcast");
				WooplrLogger.d("javascript event orderPlacementStatus(), data ==>" + data);
				if(Utils.isNonNullAndNonEmpty(data) && data.equalsIgnoreCase("success")){
					//order placed
					intent.putExtra("order_status",data);
					LocalBroadcastManager.getInstance(getWooplrActivity()).sendBroadcast(intent);
				} else {
					//order failed
					intent.putExtra("order_status","" + data);
					LocalBroadcastManager.getInstance(getWooplrActivity()).sendBroadcast(intent);
					getWooplrActivity().finish();
				}
			}catch (Exception e){
				WooplrLogger.d(e);
			}
		}

		@JavascriptInterface
		public void onProductClick(long productId) {
			if (!ownPageShown) return;
			try {
				WooplrLogger.d("javascript event onProductClick(), data ==>" + productId);
				if(productId>0){
					if(Utils.isNonNullAndNonEmpty(FeedWebViewFragment.this.productId) && !FeedWebViewFragment.this.productId.equalsIgnoreCase(""+productId)){
						getWooplrActivity().startActivity(ProductUtils.getProductIntent(""+productId, getWooplrActivity(), "web_view", null, null));
					}
					getWooplrActivity().finish();
				}
			}catch (Exception e){
				WooplrLogger.d(e);
			}
		}

		@JavascriptInterface
		public void onPopupOpened(final boolean isOpened) {
			if (!ownPageShown) return;
			// Bridge calls come on a background thread; the view is changed on the main thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(isOpened){
						// Pull-to-refresh is turned off while a page popup is open, so swipes
						// inside it do not trigger a reload.
						swipeRefresh.setEnabled(false);
					}else {
						swipeRefresh.setEnabled(true);
					}
				}
			});
		}
	}

	public void translateWebViewY(int y){
		try{
			webView.setTranslationY(y);
		}catch (Exception e){
			WooplrLogger.d(e);
		}
	}

	public WooplrWebView getWebView() {
		return webView;
	}

	/**
	 * Returns the same counter as getWebViewDepth.
	 */
	public int getDepth(){
		return redirectDepth;
	}

	/**
	 * Returns true only when the WebView went back one page. Returns false on the order-success
	 * page or when there is no history, leaving the caller to handle back.
	 */
	public boolean handleBackPress(){
		if (onExitPage){
			return false;
		}else {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (webView!=null){
				webView.onResume();
				// pauseTimers in onPause stops JavaScript timers for every WebView in the process,
				// so they are resumed here.
				webView.resumeTimers();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(webView!=null){
			try {
				webView.onPause();
				webView.pauseTimers();
				(Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null)).invoke(webView, (Object[]) null);
			}catch(Exception e){
				WooplrLogger.d(e);
			}
		}
	}



	private class FeedWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// After the auto-submitted form's page finishes, history is cleared so back does not
			// return to the form page.
			if(pendingFormData!=null){
				view.clearHistory();
				pendingFormData= null;
			}
			WooplrLogger.e("onPageFinished url = > "+url);
			isFirstPage = false;
			progressBar.setVisibility(View.GONE);
			// Reaching the login page means the web login no longer holds, so the flag is cleared.
			if (Global.getInstance().isWebViewLoginDone() && url.startsWith(loginUrl)){
				Global.getInstance().setWebViewLoginDone(false);
			}

			// When the fragment started on the universal redirect URL and has now finished a page
			// off it that carries all three app parameters, the web login is marked done.
			if((FeedWebViewFragment.this.url).startsWith(WooplrUrls.UNIVERSAL_REDIRECT_URL.getUrl())
					&& !url.startsWith(WooplrUrls.UNIVERSAL_REDIRECT_URL.getUrl())
					&& url.contains("app=true") && url.contains("lan=") && url.contains("ljs=")){
				WooplrLogger.e("Web view ==> setWebViewLoginDone newer");
				Global.getInstance().setWebViewLoginDone(true);
			}
			WooplrLogger.d("WebPage Title ==> " + view.getTitle());
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Updated first, so bridge calls from the new page are judged by its own URL.
			ownPageShown = isOwnPage(url);
			progressBar.setVisibility(View.VISIBLE);
			if (swipeRefresh.isRefreshing()){
				swipeRefresh.setRefreshing(false);
				// The refresh spinner is stopped; on product screens pull-to-refresh is turned
				// back off.
				if(Utils.isNonNullAndNonEmpty(productId)){
					swipeRefresh.setEnabled(false);
				}
			}
			if (Utils.isNonNullAndNonEmpty(orderSuccessUrl)){
				onExitPage = url.contains(orderSuccessUrl);
			}else {
				onExitPage = false;
			}
			WooplrLogger.e("onPageStarted url = > " + url);
			// Deep links are mapped to native screens only after the web login is done. When a
			// screen matches, loading is stopped and the rest of this method is skipped.
			if (Global.getInstance().isWebViewLoginDone()){
				if (url.startsWith(loginUrl)){
					Global.getInstance().setWebViewLoginDone(false);
				}
				try {
					if(shouldInterceptUrl()) {
						Intent intentFromUrl = Utils.getTargetScreenIntent(url, getWooplrActivity(), getWooplrActivity().getOAuthString(), "web_view", false);
						if (intentFromUrl != null) {
							startActivity(intentFromUrl);
							webView.stopLoading();
							return;
						}
					}
				}catch (Exception e){
					WooplrLogger.d(e);
				}
			}
			// Here url is the page being started. If parameters are missing, it is reloaded with
			// them added. The reload starts again with all three present, so it is not repeated.
			boolean isQueryParamsAppended = false;
			if (shouldAppendQueryParams() && (Utils.isNonNullAndNonEmpty(loggedInDomain) && url.contains(loggedInDomain)
					|| url.contains(WooplrUrls.URL_TO_BE_CHECKED_TO_ADD_QUERY_PARAM_IN_WEB_VIEW.getUrl()))) {
				if (!url.contains("app=true")) {
					if (url.contains("?")) {
						url = url + "&app=true";
					} else {
						url = url + "?app=true";
					}
					isQueryParamsAppended = true;
				}
				if (!url.contains("lan=")) {
					url = url + "&lan=" + Utils.getPreferredLanguageCodeTa(getWooplrActivity(), true);
					isQueryParamsAppended = true;
				}
				if (!url.contains("ljs=")) {
					url = url + "&ljs=" + Utils.getPreferredLanguageCodeTa(getWooplrActivity(), true);
					isQueryParamsAppended = true;
				}
				if (isQueryParamsAppended) {
					redirectDepth++;
					WooplrLogger.d("WebView added params onPageStarted=> " + url);
					webView.loadUrl(url);
				}
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			WooplrLogger.e("shouldOverrideUrlLoading url = > "+url);
			// Navigating to the login page clears the web-login flag, the same way onPageStarted
			// and onPageFinished do.
			if (Global.getInstance().isWebViewLoginDone() && url.startsWith(loginUrl)) {
				Global.getInstance().setWebViewLoginDone(false);
			}
			// On product screens, track-order links are reopened in a new web view screen. The
			// path from "/dashboard" is URL-encoded, so "/dashboard/track-order?id=5" becomes
			// "%2Fdashboard%2Ftrack-order%3Fid%3D5". Without the web login it goes through the
			// universal redirect with the OAuth string; otherwise it goes straight to the user's
			// subdomain. Nothing happens unless an OAuth string exists.
			if (Utils.isNonNullAndNonEmpty(productId)){
				String currentUrlDecoded = null;
				try {
					currentUrlDecoded = URLDecoder.decode(url, "UTF-8");
					WooplrLogger.e("decoded url -> " + currentUrlDecoded);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (Utils.isNonNullAndNonEmpty(currentUrlDecoded)
						&& (currentUrlDecoded.contains("storefront.example/dashboard/track-order") || currentUrlDecoded.contains("storefront-staging.example/dashboard/track-order"))) {
					String path = currentUrlDecoded.substring(currentUrlDecoded.indexOf("/dashboard"));
					try {
						path = URLEncoder.encode(path, "UTF-8");
						WooplrLogger.e("encoded url -> " + path);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (Utils.isNonNullAndNonEmpty(path)) {
						if (Utils.isNonNullAndNonEmpty(getWooplrActivity().getOAuthString())) {
							if (!Global.getInstance().isWebViewLoginDone()) {
								getWooplrActivity().openWebView(WooplrUrls.UNIVERSAL_REDIRECT_URL.getUrl() + path + "&" + getWooplrActivity().getOAuthString(), getWooplrActivity().getString(R.string.earning_orders), "web_view", true);
							} else {
								getWooplrActivity().openWebView(Utils.getSubDomainUrlWithHttps(getWooplrActivity()) + path, getWooplrActivity().getString(R.string.earning_orders), "web_view", true);
							}
							getWooplrActivity().finish();
							return true;
						}
					}
				}
			}
			try {
				// A URL that maps to a native screen opens that screen instead of loading, unless
				// the start URL is on the not-to-intercept list.
				if(shouldInterceptUrl()) {
					Intent intentFromUrl = Utils.getTargetScreenIntent(url, getWooplrActivity(), getWooplrActivity().getOAuthString(), "web_view", false);
					if (intentFromUrl != null) {
						startActivity(intentFromUrl);
						return true;
					}
				}
			}catch (Exception e){
				WooplrLogger.d(e);
			}
			try {
				// Dial and mail links go to other apps. They return true even when no app is
				// found, so the WebView never tries to load them.
				if (url.startsWith("tel:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						WooplrLogger.d(e);
						showShortToast(getWooplrActivity().getString(R.string.msg_no_app_found));
					}
					return true;
				}
				if (url.startsWith("mailto:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
						startActivity(Intent.createChooser(intent, getWooplrActivity().getString(R.string.lbl_email_using)));
					} catch (ActivityNotFoundException e) {
						WooplrLogger.d(e);
						showShortToast(getWooplrActivity().getString(R.string.msg_no_app_found));
					}
					return true;
				}
				// If the influencer home cannot be opened here, this URL skips analytics and
				// parameter rewriting and loads normally.
				if (url.equalsIgnoreCase("https://www.storefront.example/account/influencer?utm_source=blog")) {
					if (openInfluencerHome()) {
						return true;
					}
				} else {
					try {
						if (!lastUrl.equalsIgnoreCase(url)) {
							lastUrl = url;
							Global.getInstance().getAnalyticsHelper().init()
									.withScreenName("web_view")
									.withUrl(url)
									.withOriginUrl(lastUrl.length() > 99 ? lastUrl.substring(0, 99) : lastUrl)
									.sendScreenViewedEvent(getWooplrActivity());
						}
					} catch (Exception e) {
						WooplrLogger.d(e);
					}
					boolean isQueryParamsAppended = false;
					if (shouldAppendQueryParams() && (Utils.isNonNullAndNonEmpty(loggedInDomain) && url.contains(loggedInDomain)
							|| url.contains(WooplrUrls.URL_TO_BE_CHECKED_TO_ADD_QUERY_PARAM_IN_WEB_VIEW.getUrl()))) {
						if (!url.contains("app=true")) {
							if (url.contains("?")) {
								url = url + "&app=true";
							} else {
								url = url + "?app=true";
							}
							isQueryParamsAppended = true;
						}
						if (!url.contains("lan=")) {
							url = url + "&lan=" + Utils.getPreferredLanguageCodeTa(getWooplrActivity(), true);
							isQueryParamsAppended = true;
						}
						if (!url.contains("ljs=")) {
							url = url + "&ljs=" + Utils.getPreferredLanguageCodeTa(getWooplrActivity(), true);
							isQueryParamsAppended = true;
						}
						// The rewritten URL is loaded, and true stops the original URL from
						// loading.
						if (isQueryParamsAppended) {
							redirectDepth++;
							WooplrLogger.d("WebView added params shouldOverrideUrlLoading=> " + url);
							webView.loadUrl(url);
							return true;
						}
					}
				}
			} catch (Exception e) {
				WooplrLogger.d(e);
			}
			WooplrLogger.d("WebView shouldOverrideUrlLoading=> "+url);
			// Returning false lets the WebView load the URL itself.
			redirectDepth++;
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// On product screens, pull-to-refresh is turned back on when the load failed while
			// offline, so the user can retry.
			if (!Utils.isNetworkConnected(getWooplrActivity()) && Utils.isNonNullAndNonEmpty(productId)){
				swipeRefresh.setEnabled(true);
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Acts only when the host activity is WebViewActivity. It starts the influencer home on tab 1
	 * in a fresh task with no animation and closes this screen. Returns false otherwise or on
	 * error, so the caller can fall back to loading the URL.
	 */
	private boolean openInfluencerHome() {
		try {
			if (getWooplrActivity() instanceof WebViewActivity) {
				Intent intent = new Intent(getWooplrActivity(), InfluencerHomeActivity.class);
				intent.putExtra("tab_num_to_load", 1);
				intent.putExtra("origin", "web_view");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				getWooplrActivity().overridePendingTransition(0, 0);
				getWooplrActivity().finish();
				return true;
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
		return false;
	}

	public int getWebViewDepth(){
		return redirectDepth;
	}

	public boolean canWebViewGoBack(){
		return webView.canGoBack();
	}

	/**
	 * used to check if to append query params to a url
	 */
	private boolean shouldAppendQueryParams(){
		try {
			if (Utils.isListNonNullAndNonEmpty(urlsNotToAppendQueryParams)) {
				for (String notAppendQueryParamUrl : urlsNotToAppendQueryParams) {
					if (url.contains(notAppendQueryParamUrl)) {
						return false;
					}
				}
			}
		}catch (Exception e){
			WooplrLogger.d(e);
		}
		return true;
	}

	/**
	 * The app's own pages: the server's host and its subdomains, and the user's preferred domain.
	 */
	private boolean isOwnPage(String pageUrl) {
		// getAuthority keeps any user info and port, so a URL with an explicit port fails the
		// suffix test below. URLs with no authority, such as data: pages, are not own pages.
		String host = pageUrl == null ? null : Uri.parse(pageUrl).getAuthority();
		if (host == null) {
			return false;
		}
		// With a leading dot on both sides, a suffix match is the domain itself or a subdomain.
		String dottedHost = "." + host;
		// For example, if the server value were "example.com", then "shop.example.com" gives
		// ".shop.example.com" and matches, while "myexample.com" gives ".myexample.com" and does
		// not.
		return dottedHost.endsWith("." + WooplrUrls.URL_TO_BE_CHECKED_TO_ADD_QUERY_PARAM_IN_WEB_VIEW.getUrl())
				|| (Utils.isNonNullAndNonEmpty(loggedInDomain)
				&& dottedHost.endsWith(loggedInDomain.startsWith(".") ? loggedInDomain : "." + loggedInDomain));
	}

	/**
	 * used to check if a url should be intercepted inside web view or redirected to deep link url
	 */
	private boolean shouldInterceptUrl(){
		try {
			if (Utils.isListNonNullAndNonEmpty(urlsNotToIntercept)) {
				for (String notAppendQueryParamUrl : urlsNotToIntercept) {
					if (url.contains(notAppendQueryParamUrl)) {
						return false;
					}
				}
			}
		}catch (Exception e){
			WooplrLogger.d(e);
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// results stays null on cancel or on another request code, and a null answer tells
				// the WebView the chooser closed with no file. Otherwise URIs come from a
				// multi-select ClipData, then the single data string, then the camera file as a
				// fallback.
				Uri[] results = null;
				// Check that the response is a good one
				if (resultCode == Activity.RESULT_OK) {
					if (requestCode == 1) {
						if (null == filePathCallback) {
							return;
						}
						if (intent == null) {
							//Capture Photo if no image available
							if (cameraPhotoPath != null) {
								results = new Uri[]{Uri.parse(cameraPhotoPath)};
							}
						} else {
							ClipData clipData = intent.getClipData();
							if (clipData != null) {
								if (intent.getClipData().getItemCount() > 0) {
									results = new Uri[intent.getClipData().getItemCount()];
									for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
										results[i] = intent.getClipData().getItemAt(i).getUri();
									}
								}
							} else {
								String dataString = intent.getDataString();
								if (dataString != null) {
									results = new Uri[]{Uri.parse(dataString)};
								} else {
									if (cameraPhotoPath != null) {
										results = new Uri[]{Uri.parse(cameraPhotoPath)};
									}
								}
							}
						}
					}
				}
				filePathCallback.onReceiveValue(results);
				filePathCallback = null;
			} else {
				// Legacy path: it answers the single-Uri callback with the picked Uri, or with
				// null on cancel or missing data, then clears it.
				if (requestCode == 1) {
					if (null == uploadMessage) return;
					Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
					uploadMessage.onReceiveValue(result);
					uploadMessage = null;
				}
			}
		}catch (Exception e){
			WooplrLogger.d(e);
		}
	}
}
