/*
 * Lets the user pick a product size in a bottom sheet and returns the chosen SKU id to the calling
 * screen as the activity result. onCreate reads the SKU list and product as JSON strings from the
 * intent extras. populateSizeViews turns each SKU that has a size into a checkable chip whose tag
 * is its skuList index. A chip tap stores selectedSku and clears the other chips, and the continue
 * button logs an analytics event before returning the tapped SKU, or the caller's preselected id
 * if none was tapped. An optional size chart page loads in an embedded WebView, which the page can
 * resize through the JavaScript bridge method resize.
 */
package com.app.wooplr.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.common.TypefaceSpan;
import com.app.wooplr.fragments.WooplrWebViewDialogFragment;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.models.ecomm.EcommProductSKU;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.BottomSheetBehaviourCallback;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplrwidgets.FlowLayout;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrCheckedTextView;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

/**
 * Implements OnTouchListener so that a touch on the top area or the close area dismisses the
 * sheet, as handled in onTouch.
 */
public class SizeSelectionActivity extends WooplrBaseActivity implements View.OnTouchListener {

    /**
     * Parsed from the SKU_LIST extra, and chip tags index into it. It stays null when the extra is
     * missing, empty or fails to parse.
     */
    private List<EcommProductSKU> skuList;

    private FlowLayout sizeList;
    private String resellerCollectionId;
    /**
     * Set only by a chip tap. While it is null, the continue button falls back to selectedSkuId
     * for both analytics and the result.
     */
    private EcommProductSKU selectedSku;

    private WebView sizeChartWebView;
    private String sizeChartUrl;
    private WooplrProgressBar progressBar;

    private NestedScrollView scrollView;

    private WooplrCommonButton continueButton;

    private String origin;
    /**
     * Preselected SKU id from the caller. It checks the matching chip, enables continue at start,
     * and is returned unchanged if the user taps no chip.
     */
    private String selectedSkuId;
    /**
     * Kept as a string and parsed to a double only when continue is pressed, for analytics.
     */
    private String priceToCustomer;

    public static final String SKU_LIST = "sku_list";
    public static final String PRODUCT = "product";
    public static final String SIZE_CHART_URL = "size_chart_url";
    /**
     * Key for reading the preselected SKU id and for the extra put into the result intent on
     * continue.
     */
    public static final String SELECTED_SKU_ID = "sel_sku_id";
    public static final String PRICE_TO_CUSTOMER = "price_to_customer";
    public static final String SELLER_MARGIN = "seller_margin";
    /**
     * Kept as a string and parsed with Integer.parseInt on continue, so a decimal value such as
     * "12.5" fails and is logged as 0.
     */
    private String sellerMargin;
    public static final String PRODUCT_ID = "product_id";
    public static final String CARD_ID = "card_id";
    private String productId;

    private WooplrTextView internationalNoteView;
    public static final String RESELLER_COLLECTION_ID = "reseller_collection_id";
    public static final int REQ_CODE = 26;
    private String cardId;
    private EcommProductFullJAXB product;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_size_selection);

        // With no extras, every field below stays null and the screen still builds, with no chips
        // and no size chart.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("origin")) {
                origin = getIntent().getStringExtra("origin");
            }
            if (getIntent().hasExtra(SKU_LIST)) {
                String tempStr = getIntent().getStringExtra(SKU_LIST);
                if (Utils.isNonNullAndNonEmpty(tempStr)) {
                    try {
                        // A parse failure is only logged and leaves skuList null, which the check
                        // below treats as an empty list.
                        skuList = WooplrJSONParser.getInstance().fromJSONToList(tempStr, EcommProductSKU.class);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }

                    if (!Utils.isListNonNullAndNonEmpty(skuList)) {
                        // finish() only schedules closing, so the rest of onCreate still runs with
                        // a null or empty skuList. populateSizeViews returns early on null.
                        // Cancelling happens only when the extra holds a non-empty string that
                        // yields no SKUs.
                        setResult(RESULT_CANCELED);
                        finish();
                    }

                }
            }
            if (getIntent().hasExtra(SIZE_CHART_URL)) {
                sizeChartUrl = getIntent().getStringExtra(SIZE_CHART_URL);
            }
            if (getIntent().hasExtra(SELECTED_SKU_ID)) {
                selectedSkuId = getIntent().getStringExtra(SELECTED_SKU_ID);
            }
            if (getIntent().hasExtra(PRICE_TO_CUSTOMER)) {
                priceToCustomer = getIntent().getStringExtra(PRICE_TO_CUSTOMER);
            }
            if (getIntent().hasExtra(SELLER_MARGIN)) {
                sellerMargin = getIntent().getStringExtra(SELLER_MARGIN);
            }
            if (getIntent().hasExtra(PRODUCT_ID)) {
                productId = getIntent().getStringExtra(PRODUCT_ID);
            }
            if (getIntent().hasExtra(RESELLER_COLLECTION_ID)) {
                resellerCollectionId = getIntent().getStringExtra(RESELLER_COLLECTION_ID);
            }
            if (getIntent().hasExtra(CARD_ID)) {
                cardId = getIntent().getStringExtra(CARD_ID);
            }

            // A bad or missing product leaves product null. The analytics calls then receive null,
            // and the international note stays hidden.
            try{
                String tempProduct = null;
                if (getIntent().hasExtra(PRODUCT)) {
                    tempProduct = getIntent().getStringExtra(PRODUCT);
                }
                if(Utils.isNonNullAndNonEmpty(tempProduct)){
                    product = WooplrJSONParser.getInstance().fromJSON(tempProduct, EcommProductFullJAXB.class);
                }
            }catch (Exception e){
                WooplrLogger.d(e);
            }

        }
        BottomSheetBehavior sheetBehavior = BottomSheetBehavior
                .from(findViewById(R.id.llBottomSheet));
        // The sheet opens fully expanded. When its callback reports a close, the activity finishes
        // with RESULT_OK and an intent that has no SELECTED_SKU_ID extra.
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        sheetBehavior.setBottomSheetCallback(new BottomSheetBehaviourCallback(this, new BottomSheetBehaviourCallback.BottomSheetCloseListener() {
            @Override
            public void onBottomSheetClose() {
                try {
                    Intent i = new Intent();
                    setResult(Activity.RESULT_OK, i);
                    finish();
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }

        }));

        continueButton = (WooplrCommonButton) findViewById(R.id.tvContinue);
        sizeList = (FlowLayout) findViewById(R.id.flow_size_list);
        sizeChartWebView = (WebView) findViewById(R.id.wvSizeChart);
        progressBar = (WooplrProgressBar) findViewById(R.id.pbSizeChart);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        internationalNoteView = (WooplrTextView) findViewById(R.id.tvNoteInternational);


        //set touch and click listeners
        findViewById(R.id.viewTopPart).setOnTouchListener(this);
        // Both views use onTouch rather than a click listener, so the sheet closes on finger down.
        findViewById(R.id.llClose).setOnTouchListener(this);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Price defaults to 0 when the extra is absent or unparsable. For example,
                    // "abc" makes parseDouble throw, and 0 is logged.
                    double price = 0;
                    try {
                        if(Utils.isNonNullAndNonEmpty(priceToCustomer))
                            price = Double.parseDouble(priceToCustomer);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                    int margin = 0;
                    try {
                        if(Utils.isNonNullAndNonEmpty(sellerMargin))
                            margin = Integer.parseInt(sellerMargin);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }

                    // Only a tapped chip gives a size value. The fallback path sends the
                    // preselected id with a null size.
                    if (selectedSku != null) {
                        AnalyticsHelper.logSizeSelectedEvent(SizeSelectionActivity.this,"size_selection", productId,selectedSku.getId(),selectedSku.getSize(), price,margin, product);
                    } else
                    {
                        AnalyticsHelper.logSizeSelectedEvent(SizeSelectionActivity.this,"size_selection", productId,selectedSkuId,null, price, margin,product);
                    }

                    Intent i = new Intent();

                    // A tapped chip's id takes precedence. Otherwise the preselected id is
                    // returned, which may be null if the caller gave none.
                    if(selectedSku!=null)
                        i.putExtra(SELECTED_SKU_ID, selectedSku.getId());
                    else {
                        i.putExtra(SELECTED_SKU_ID, selectedSkuId);
                    }

                    setResult(Activity.RESULT_OK, i);
                    finish();
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        });

        // This view and tvTaptoOpen below run the same steps: log a size chart view event, then
        // open sizeChartUrl in a dialog fragment.
        findViewById(R.id.ivTopLayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    AnalyticsHelper.logViewSizeChartEvent(SizeSelectionActivity.this,"size_selection", resellerCollectionId, productId, cardId, product);

                    WooplrWebViewDialogFragment.newInstance(sizeChartUrl, true).show(getSupportFragmentManager(), "sizing chart");
                }catch (Exception e){
                    WooplrLogger.d(e);
                }
            }
        });

        // Same behaviour as the ivTopLayer listener above.
        findViewById(R.id.tvTaptoOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    AnalyticsHelper.logViewSizeChartEvent(SizeSelectionActivity.this,"size_selection", resellerCollectionId, productId, cardId, product);
                    WooplrWebViewDialogFragment.newInstance(sizeChartUrl, true).show(getSupportFragmentManager(), "sizing chart");
                }catch (Exception e){
                    WooplrLogger.d(e);
                }
            }
        });

        //Show note for international brand clothing product
        if(product != null && Utils.isNonNullAndNonEmpty(product.getBrandType()) && product.getBrandType().equalsIgnoreCase("INTERNATIONAL") &&
                Utils.isNonNullAndNonEmpty(product.getCategory()) && product.getCategory().equalsIgnoreCase("clothing")){

            // The note is shown only when the brand type is INTERNATIONAL and the category is
            // clothing, both compared case-insensitively.
            internationalNoteView.setVisibility(View.VISIBLE);
            String important = getString(R.string.lbl_important) +":";
            SpannableString noteStr = new SpannableString(important+ " "+getString(R.string.lbl_size_selection_note_international));
            // The bold span covers exactly the label and colon at the start of the text. For a
            // label of "Note", the prefix "Note:" has length 5, so the span is [0, 5).
            noteStr.setSpan(new TypefaceSpan(this, "BrandonText-Bold.otf"), noteStr.toString().indexOf(important),
                    noteStr.toString().indexOf(important) + important.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            internationalNoteView.setText(noteStr);

        }else
            internationalNoteView.setVisibility(View.GONE);


        // Chips are built before the button state is set, so a preselected chip is already checked
        // when the screen first shows.
        populateSizeViews();

        // Continue starts enabled only with a preselected id. Otherwise the first chip tap enables
        // it in sizeClickListener.
        if (Utils.isNonNullAndNonEmpty(selectedSkuId)) {
            continueButton.setButtonEnabled(true);
        } else {
            continueButton.setButtonEnabled(false);
        }

        final WebSettings settings = sizeChartWebView.getSettings();
        // JavaScript must be on for the size chart page to call the Wooplr bridge registered
        // below.
        settings.setJavaScriptEnabled(true);

        settings.setUseWideViewPort(true);

        // Together with the wide viewport setting, this lays the page out at its viewport width
        // and zooms it out to fit the WebView's width.
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);

        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setSaveFormData(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setAllowContentAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Remote inspection of the WebView is turned on only in debug builds and on API levels
        // above KitKat.
        if (Utils.isDebugging() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        setupWebChromeClient();
        sizeChartWebView.setWebViewClient(new SizeWebViewClient());
        // Registered before loadUrl so the first page can already call
        // window.Wooplr.resize(height).
        sizeChartWebView.addJavascriptInterface(this, "Wooplr");

        if (Utils.isNonNullAndNonEmpty(sizeChartUrl) && sizeChartWebView != null) {
            // With a URL present the container stays visible even when offline. In that case only
            // the WebView is hidden and a network error toast is shown.
            findViewById(R.id.rlSizeChartContainer).setVisibility(View.VISIBLE);

            if (!Utils.isNetworkConnected(getActivity())) {
                sizeChartWebView.setVisibility(View.GONE);
                showShortToast(Global.NETWOR_ERROR);
            } else {
                sizeChartWebView.loadUrl(sizeChartUrl);
            }
        } else {
            findViewById(R.id.rlSizeChartContainer).setVisibility(View.GONE);
        }

        try {
            // Reports a screen view with the origin passed by the caller. A failure here is logged
            // and does not stop the screen.
            Global.getInstance().getAnalyticsHelper().init().withScreenName("size_selection").withOrigin(origin).sendScreenViewedEvent(this);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    private void setupWebChromeClient() {
        sizeChartWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar is hidden once loading passes 65 percent instead of waiting for
                // onPageFinished. The scroll view is reset to the top on every such progress
                // update.
                if (newProgress >= 65) {
                    progressBar.setVisibility(View.GONE);
                    scrollView.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Called from page script on a WebView background thread, so the layout change is posted to
     * the UI thread. Height arrives in CSS pixels and is scaled by screen density. For example,
     * 400 at density 2.75 gives 1100 px, and the width is set to the full screen width.
     */
    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sizeChartWebView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    /**
     * Handles taps on size chips. The tag is the chip's skuList index, so a tag of 2 selects
     * skuList.get(2). Other chips are cleared first, and then this chip is checked with white
     * text. Unavailable chips are disabled and never reach this listener.
     */
    View.OnClickListener sizeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                continueButton.setButtonEnabled(true);
                int tag = (Integer) v.getTag();

                selectedSku = skuList.get(tag);
                updateSizeSelection(tag);

                ((WooplrCheckedTextView) v).setChecked(true);
                ((WooplrCheckedTextView) v).setTextColor(getResources().getColor(R.color.pure_white));
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The slide-down exit animation is applied after the base back handling.
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            int viewId = v.getId();
            if (viewId == R.id.llClose || viewId == (R.id.viewTopPart)) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onBackPressed();
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return true;
    }

    private void populateSizeViews() {
        // Guards against a missing or unparsable SKU list. An empty list simply adds no chips.
        if (skuList == null) {
            return;
        }
        for (int i = 0; i < skuList.size(); i++) {
            try {
                // SKUs with an empty size get no chip, so chip positions can differ from skuList
                // indexes. That is why the index is stored in the tag.
                if (!Utils.isEmpty(skuList.get(i).getSize())) {
                    String sizeValue = skuList.get(i).getSize();
                    View linearLayout = getLayoutInflater().inflate(R.layout.layout_size_selection_text_view, null);
                    WooplrCheckedTextView sizeTextView = (WooplrCheckedTextView) linearLayout.findViewById(R.id.tvSize);
                    WooplrTextView tvQuantity = (WooplrTextView) linearLayout.findViewById(R.id.tvQuantity);

                    sizeTextView.setText(Global.getSpannableCustomFontString("montserrat_regular", StringUtils.removeNewLineChars(sizeValue)));
                    // The tag stores the skuList index that sizeClickListener and
                    // updateSizeSelection read back.
                    sizeTextView.setTag(i);
                    sizeTextView.setGravity(Gravity.CENTER);
                    sizeTextView.setTextColor(getResources().getColor(R.color.black_light));

                    sizeTextView.setBackgroundResource(R.drawable.bg_product_size_2);
                    sizeTextView.setOnClickListener(sizeClickListener);

                    // An unavailable SKU gets a disabled, unclickable, grey chip. The "left" label
                    // appears only for an available SKU whose stock is exactly 1.
                    if (!skuList.get(i).getAvailable()) {
                        sizeTextView.setEnabled(false);
                        sizeTextView.setClickable(false);
                        sizeTextView.setId(i);
                        sizeTextView.setTextColor(getResources().getColor(R.color.grey_light_12));
                    }else if(skuList.get(i).getStock()!=null && skuList.get(i).getStock()==1){
                        tvQuantity.setText("1"+" "+ getString(R.string.lbl_left));
                        tvQuantity.setVisibility(View.VISIBLE);
                    }

                    // The preselected id is matched case-insensitively. A SKU with a null id
                    // throws, the exception is logged, and only that chip is skipped, because
                    // addView comes last.
                    if (!Utils.isEmpty(selectedSkuId) && skuList.get(i).getId().equalsIgnoreCase(selectedSkuId)) {
                        sizeTextView.setChecked(true);
                        sizeTextView.setTextColor(getResources().getColor(R.color.pure_white));
                    }
                    sizeList.addView(linearLayout);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    /**
     * Clears the checked state of every chip except the one at position and leaves checking that
     * chip to the caller. Each child is expected to hold the size text view as its first child, as
     * in the inflated chip layout.
     */
    private void updateSizeSelection(int position) {
        try {
            // Each chip's tag holds its skuList index, which is compared with that position, so
            // SKUs without a size (and so no child) do not shift the match.
            for (int i = 0; i < sizeList.getChildCount(); i++) {
                LinearLayout childLayout = (LinearLayout) sizeList.getChildAt(i);
                WooplrCheckedTextView textViewSize = (WooplrCheckedTextView) childLayout.getChildAt(0);
                int skuIndex = (Integer) textViewSize.getTag();
                if (skuIndex != position) {
                    textViewSize.setChecked(false);
                    try {
                        // Black text is restored only for available SKUs, so unavailable chips
                        // keep their grey colour after another chip is tapped.
                        if (skuList.get(skuIndex).getAvailable())
                            textViewSize.setTextColor(getResources().getColor(R.color.black_light));
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Shows the progress bar at each page start and hides it at finish. Returning false from
     * shouldOverrideUrlLoading keeps link navigation inside this WebView.
     */
    private class SizeWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

}
