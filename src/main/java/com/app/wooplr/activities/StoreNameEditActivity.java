/*
 * Shows the seller's current store name and domain, lets them switch into an edit mode to change
 * the store name or pick another domain, and posts the new values to the settings endpoint.
 * onCreate reads the name from the intent, decides from the dynamic headers whether domain changes
 * are allowed, starts the domain list fetch and then wires the views. The text watcher and the
 * spinner both feed checkNameChanged, which compares the current input with the name and domain
 * captured at start and shows or hides the save menu item. Saving goes through
 * updateStoreSettings, which on success updates and stores the profile, broadcasts the new name
 * and closes the screen.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ViewSwitcher;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.DomainlistResponse;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.SignPostVolleyOAuthRequest;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.utils.WooplrProfileHelper;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrEditText;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreNameEditActivity extends WooplrBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Intent extra key for the store name, also reused as the extra key in the broadcast sent
     * after a successful save.
     */
    public static final String STORE_NAME = "store_name";

    private WooplrTextView subDomainView, storeNameView, domainView, editStoreNameView, whatIsDomainView, storeNameAlertView, comingSoonView;
    private WooplrEditText storeNameEdit;
    private Spinner domainSpinner;
    private LinearLayout domainEditLayout, domainLayout, storeNameEditLayout, storeNameLayout, whatIsDomainLayout;
    /**
     * domain is the currently selected domain and changes with the spinner, while initialDomain is
     * a snapshot taken once in onCreate and used as the baseline in checkNameChanged.
     */
    private String domain, storeName, origin, initialDomain;
    /**
     * Starts empty; populateDomainSpinner seeds it with the current domain and fetchDomainsList
     * appends server domains after it, skipping duplicates.
     */
    private List<String> domainList = new ArrayList<>();
    /**
     * editing guards against entering edit mode twice; nameChanged decides whether the save item
     * is shown.
     */
    private Boolean editing = false;
    private Boolean nameChanged = false;
    private MenuItem saveMenuItem;
    private ViewSwitcher storeNameSwitcher, domainSwitcher;
    private View bottomLine;
    /**
     * Stays true unless the profile was created before the release date from the dynamic headers;
     * it disables the spinner and shows the coming-soon view in edit mode.
     */
    private boolean domainChangeAllowed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_store_name_edit);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(Global.getSpannableCustomFontString("montserrat_regular", getString(R.string.title_store_name)));
            // When extras exist but carry no non-empty store name, the screen closes at once,
            // because every view and the change check depend on storeName.
            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().hasExtra("origin")) {
                    origin = getIntent().getStringExtra("origin");
                }
                if (getIntent().hasExtra(STORE_NAME)) {
                    storeName = getIntent().getStringExtra(STORE_NAME);
                }
                if (!Utils.isNonNullAndNonEmpty(storeName)){
                    finish();
                    return;
                }
            }
            domain = Utils.getDomain(this);
            initialDomain = domain;
            try {
                // Reset to true first, so any failure reading the headers leaves domain changes
                // enabled.
                domainChangeAllowed = true;
                DynamicHeaders dynamicHeaders = DynamicHeadersUtil.getInstance(this).getDynamicHeadersFromJSON();
                if (dynamicHeaders != null && dynamicHeaders.getHeaderMetaData() != null) {
                    long date = dynamicHeaders.getHeaderMetaData().getDomainChangesReleaseDate();
                    if (date > 0) {
                        try {
                            // The profile create date is parsed as a long and compared with the
                            // release date, e.g. a release date of 1000 and a create date of "900"
                            // disables domain changes, while "1200" keeps them enabled.
                            if (Long.parseLong(Global.getInstance().getProfile(this).getCreateDate()) < date) {
                                domainChangeAllowed = false;
                            }
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                            // An unparseable or missing create date falls back to allowing domain
                            // changes.
                            domainChangeAllowed = true;
                        }
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            // The fetch is queued before initViews runs, but its response arrives later on the
            // main thread, so the seeded single-entry spinner is built first and then refreshed.
            fetchDomainsList();
            initViews();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        try {
            Global.getInstance().getAnalyticsHelper().init().withScreenName("store_name_edit").withOrigin(origin).sendScreenViewedEvent(StoreNameEditActivity.this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }



    private void initViews() {
        subDomainView = (WooplrTextView) findViewById(R.id.tvSubDomain);
        storeNameView = (WooplrTextView) findViewById(R.id.tvStoreName);
        domainView = (WooplrTextView) findViewById(R.id.tvDomain);
        editStoreNameView = (WooplrTextView) findViewById(R.id.tvEditStorename);
        whatIsDomainView = (WooplrTextView) findViewById(R.id.tvWhatisdomain);
        storeNameAlertView = (WooplrTextView) findViewById(R.id.tvStorenameAlert);
        storeNameEdit = (WooplrEditText) findViewById(R.id.etStoreName);
        domainSpinner = (Spinner) findViewById(R.id.spDomain);
        comingSoonView = (WooplrTextView) findViewById(R.id.tvComingSoon);
        if (domainChangeAllowed){
            domainSpinner.setEnabled(true);
        }else {
            domainSpinner.setEnabled(false);
        }
        storeNameSwitcher = (ViewSwitcher) findViewById(R.id.vsStorename);
        domainSwitcher = (ViewSwitcher) findViewById(R.id.vsStoredomain);
        domainLayout = (LinearLayout) findViewById(R.id.llStoredomain);
        domainEditLayout = (LinearLayout) findViewById(R.id.llStoredomainEdit);
        storeNameLayout = (LinearLayout) findViewById(R.id.llStorename);
        storeNameEditLayout = (LinearLayout) findViewById(R.id.llStorenameEdit);
        whatIsDomainLayout = (LinearLayout) findViewById(R.id.llWhatisdomain);
        bottomLine = findViewById(R.id.bottomLine);
        subDomainView.setText(Utils.getStoreName(this, storeName));
        storeNameView.setText(storeName);
        // Re-read from the same source as in onCreate, so domain and the domain label start equal
        // to initialDomain.
        domain = Utils.getDomain(this);
        domainView.setText(domain);
        storeNameEdit.setText(storeName);
        // The alert string takes the store name with the domain twice, each wrapped in bold tags
        // before HTML parsing.
        storeNameAlertView.setText(Html.fromHtml(getString(R.string.storename_change_alert, "<b>" + getStorenameWithoutHttps(storeName) + "</b>", "<b>" + getStorenameWithoutHttps(storeName) + "</b>")));
        domainSpinner.setOnItemSelectedListener(this);
        populateDomainSpinner();
        editStoreNameView.setOnClickListener(this);
        whatIsDomainView.setOnClickListener(this);
        // Only afterTextChanged is used: every edit re-runs the change check so the save item
        // follows the text.
        storeNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkNameChanged(s.toString());
            }
        });
    }

    /**
     * Joins the store name with the dotted domain and colours characters 0 to 8 green, e.g. for a
     * name "abcdefghij" the span covers "abcdefgh"; the fixed end index assumes the joined text
     * has at least 8 characters.
     */
    public SpannableStringBuilder getStorenameWithoutHttps(String storeName) {
        String storeNameAlert = storeName + Utils.getDomainWithDot(this);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(storeNameAlert);
        int spanStart = 0;
        int spanEnd = 8;
        int color = getResources().getColor(R.color.complementary_green);
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        spannableString.setSpan(fcs, spanStart, spanEnd, 0);
        return spannableString;
    }

    /**
     * If no domains are known yet, the current domain is added so the spinner is never empty; a
     * new adapter is set on each call so appended entries from the fetch appear.
     */
    private void populateDomainSpinner() {
        if (domainList.size() == 0) {
            domainList.add(Utils.getDomain(this));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_domain_spinner, R.id.itemDomain, domainList);
        domainSpinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The save case here serves the save item's action view, whose click listener is this
        // activity, while onOptionsItemSelected serves ordinary menu clicks; both run the same
        // validation.
        switch (v.getId()) {
            case R.id.tvEditStorename:
                if (!editing) {
                    setEditMode(true);
                }
                break;
            case R.id.tvWhatisdomain:
                if (!editing) {
                }
                break;
            case R.id.action_save:
                // Both the trimmed name and the selected domain must be non-empty, otherwise a
                // validation toast is shown and nothing is sent.
                if (Utils.isNonNullAndNonEmpty(storeNameEdit.getText().toString().trim()) && Utils.isNonNullAndNonEmpty(domain)) {
                    updateStoreSettings(storeNameEdit.getText().toString().trim(), domain);
                } else {
                    showShortToast(getResources().getString(R.string.on_board_2_validation_store_name));
                }
                break;
        }
    }

    /**
     * Each call advances both view switchers by one child, so entering and leaving edit mode must
     * alternate; the editing check in onClick prevents a second entry.
     */
    private void setEditMode(boolean edit) {
        editing = edit;
        if (edit) {
            storeNameSwitcher.showNext();
            domainSwitcher.showNext();
            storeNameEdit.setVisibility(View.VISIBLE);
            whatIsDomainLayout.setVisibility(View.VISIBLE);
            editStoreNameView.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            // In edit mode the coming-soon view explains why the spinner is disabled when domain
            // changes are not allowed.
            if (domainChangeAllowed) {
                comingSoonView.setVisibility(View.GONE);
            } else {
                comingSoonView.setVisibility(View.VISIBLE);
            }
            updateSaveMenuItem();
        } else {
            storeNameSwitcher.showNext();
            domainSwitcher.showNext();
            storeNameEdit.setVisibility(View.GONE);
            editStoreNameView.setVisibility(View.VISIBLE);
            whatIsDomainLayout.setVisibility(View.GONE);
            bottomLine.setVisibility(View.VISIBLE);
            comingSoonView.setVisibility(View.GONE);
            updateSaveMenuItem();
        }
    }

    /**
     * saveMenuItem is null until onCreateOptionsMenu runs, so calls made before then change
     * nothing; the item is visible and enabled exactly when nameChanged is true.
     */
    private void updateSaveMenuItem() {
        try {
            if (saveMenuItem != null) {
                if (nameChanged) {
                    saveMenuItem.setVisible(true);
                    saveMenuItem.setEnabled(true);
                } else {
                    saveMenuItem.setVisible(false);
                    saveMenuItem.setEnabled(false);
                }
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.action_save:
                    if (Utils.isNonNullAndNonEmpty(storeNameEdit.getText().toString().trim()) && Utils.isNonNullAndNonEmpty(domain)) {
                        updateStoreSettings(storeNameEdit.getText().toString().trim(), domain);
                    } else {
                        showShortToast(getResources().getString(R.string.on_board_2_validation_store_name));
                    }
                    return true;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_edit_store, menu);
        saveMenuItem = menu.findItem(R.id.action_save);
        // Hidden from the start because nothing has changed yet when the menu is first built.
        saveMenuItem.setVisible(false);
        // Items with an action view deliver clicks to that view's listener, so the save item's
        // action view is routed to onClick.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            if (mi.getItemId() == R.id.action_save) {
                View actionView = mi.getActionView();
                if (actionView != null) {
                    actionView.setOnClickListener(this);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void updateStoreSettings(final String subDomain, final String domainName) {
        Map<String, String> params = new HashMap<String, String>();
        // The server expects a leading dot, e.g. "abc.com" is sent as ".abc.com" while ".abc.com"
        // is sent unchanged; the same value is later stored in the profile.
        String preferredDomain = domainName.startsWith(".") ? domainName : "." + domainName;
        params.put("preferredDomain", preferredDomain);
        params.put("subDomainUrl", subDomain);
        showProgress();
        VolleyOAuthRequestScribe request = new VolleyOAuthRequestScribe(
                StoreNameEditActivity.this, Request.Method.POST, WooplrUrls.SETTINGS_UPDATE_URL.getUrl(),
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object m) {
                        try {
                            dismissProgress();
                            // Any non-empty response body is treated as success; an empty body
                            // shows the generic error toast.
                            if (m != null && !Utils.isEmpty(m.toString())) {
                                // The in-memory profile is updated first, then logged to
                                // analytics, flagged for the next attribute push and persisted
                                // through WooplrProfileHelper.
                                Global.getInstance().getProfile(StoreNameEditActivity.this).setProfileUrl(subDomain);
                                Global.getInstance().getProfile(StoreNameEditActivity.this).setPreferredDomain(preferredDomain);

                                AnalyticsHelper.logStoreSettingsChangeEvent(StoreNameEditActivity.this, Global.getInstance().getProfile(StoreNameEditActivity.this).getResellerId(), subDomain, preferredDomain, null, null);
                                Global.getInstance().setShouldPushUserAttributesToAnalytics(true);
                                WooplrProfileHelper profileHelper = new WooplrProfileHelper(StoreNameEditActivity.this);
                                profileHelper.storeProfile(Global.getInstance().getProfile(StoreNameEditActivity.this));

                                // Listeners registered for "update_profile_receiver" receive the
                                // new subdomain under the STORE_NAME key.
                                Intent intent = new Intent("update_profile_receiver");
                                intent.putExtra(STORE_NAME, subDomain);
                                LocalBroadcastManager.getInstance(StoreNameEditActivity.this).sendBroadcast(intent);

                                showShortToast(getResources().getString(R.string.store_name_updated) + " " + Utils.getSubDomainUrlWithoutHttps(StoreNameEditActivity.this, subDomain));
                                // The activity closes 500 ms after the success toast is shown.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 500L);

                            } else {
                                showShortToast(getResources().getString(R.string.something_went_wrong));
                            }
                        } catch (Exception ex) {
                            WooplrLogger.e(ex);
                            showShortToast(getResources().getString(R.string.something_went_wrong));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        try {
                            dismissProgress();
                            // For a network error a toast is shown only when the device reports no
                            // connection; other network failures stay silent, while any other
                            // error shows the generic message.
                            if (volleyError instanceof NetworkError) {
                                if (!Utils.isNetworkConnected(StoreNameEditActivity.this)) {
                                    showShortToast(Global.NETWOR_ERROR);
                                }
                            } else {
                                showShortToast(getResources().getString(R.string.something_went_wrong));
                            }
                        } catch (Exception ex) {
                            WooplrLogger.d(ex);
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Queued under the tag "Upadate_profile"; the false flag is passed through to
        // RequestQueueSingleton as given.
        RequestQueueSingleton.getInstance(this).addToRequestQueue(request, "Upadate_profile", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued work carrying the tag "store_name_edit" when the screen goes away.
        cancelTasksWithTag("store_name_edit");
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Position indexes domainList, which backs the current adapter; domain is replaced
            // only when the choice differs.
            if (!domainList.get(position).equals(domain)) {
                domain = domainList.get(position);
            }
            // The change check re-runs on every selection, since picking a different domain alone
            // is enough to enable saving.
            checkNameChanged(storeNameEdit.getText().toString());
        } catch (Exception e) {
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The list request is cached, times out after 30 seconds with up to 3 retries and a backoff
     * multiplier of 1, and is queued under "tag_domain_sync".
     */
    private void fetchDomainsList() {
        SignPostVolleyOAuthRequest<Object> domainRequest = new SignPostVolleyOAuthRequest<Object>(
                StoreNameEditActivity.this, Request.Method.GET, WooplrUrls.FETCH_DOMAINS_LIST.getUrl(),
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object m) {
                        try {
                            DomainlistResponse response = WooplrJSONParser.getInstance().fromJSON(m.toString(), DomainlistResponse.class);
                            // Only a true status with at least one domain updates the list; parse
                            // failures or an empty list leave the seeded spinner as it is.
                            if (response.getStatus() && response.getResponse().size() > 0) {
                                for (String item : response.getResponse()) {
                                    // Skipping domains already present keeps the seeded current
                                    // domain at the first position and avoids duplicate rows.
                                    if (!domainList.contains(item)) {
                                        domainList.add(item);
                                    }
                                }
                                populateDomainSpinner();
                            }
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Fetch errors are only logged, leaving the spinner with the current
                        // domain alone.
                        WooplrLogger.d(volleyError.getMessage());
                    }
                });
        domainRequest.setShouldCache(true);
        domainRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1f));
        RequestQueueSingleton.getInstance(StoreNameEditActivity.this).addToRequestQueue(domainRequest, "tag_domain_sync", true);
    }

    /**
     * Saving is offered unless both the domain equals initialDomain and the text equals the
     * original name ignoring case, e.g. changing "Shop" to "shop" with the same domain keeps the
     * save item hidden, while "Shop2" or a new domain shows it.
     */
    private void checkNameChanged(String text) {
        if (!(initialDomain.equals(domain) && storeName.equalsIgnoreCase(text))) {
            nameChanged = true;
        } else {
            nameChanged = false;
        }
        updateSaveMenuItem();
    }
}
