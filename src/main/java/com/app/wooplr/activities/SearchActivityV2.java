/*
 * Hosts a search screen in which typed text, a picked history entry, a voice result or an incoming
 * "query" extra all end in runSearch. runSearch records the query in the local search history,
 * then either opens the products fragment or, once the results container is visible, sends the new
 * query to it by local broadcast. After a query is submitted, the search view's text is replaced
 * by one token per word. Removing a token runs the search again with the remaining words, and
 * tapping the view turns the tokens back into editable text. Around these text rewrites the
 * activity detaches itself as TextWatcher and re-attaches after a short delay, so the rewrites do
 * not trigger the history reload in onTextChanged.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.adapters.SearchHistoryAdapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.database.SearchHistoryDatabaseHandler;
import com.app.wooplr.fragments.ProductsSearchFragment;
import com.app.wooplr.models.EcommProduct;
import com.app.wooplr.models.SearchFilters;
import com.app.wooplr.models.SearchHistoryModel;
import com.app.wooplr.singletons.ProductsFilterSingleton;
import com.app.wooplr.views.SearchResultCompletionView;
import com.app.wooplrwidgets.TokenCompleteTextView;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The activity acts as the search view's text watcher and as its back, clear and token listener,
 * so the setup code registers this or SearchActivityV2.this instead of separate objects.
 */
public class SearchActivityV2 extends WooplrBaseActivity
        implements TextWatcher,
        SearchResultCompletionView.OnBackListener,
        SearchResultCompletionView.OnClearListener,
        TokenCompleteTextView.TokenListener {
    /**
     * searchMode starts as PRODUCT_SEARCH, and onActivityResult forwards results to the products
     * fragment only while searchMode equals PRODUCT_SEARCH.
     */
    public static final int PRODUCT_SEARCH = 0;
    public static final int LOOK_SEARCH = 1;
    public static final int PEOPLE_SEARCH = 2;
    /**
     * The same key is read from the starting intent, where its value is URL-decoded, and is also
     * written on the SEARCH_AGAIN_INTENT broadcast, where it carries the query with spaces turned
     * into %20.
     */
    public static final String QUERY = "query";
    /**
     * When this boolean extra is false or absent, the results container gets a pure white
     * background in onCreate.
     */
    public static final String KEY_FROM_SEARCH_BAR = "fromSearchBar";
    /**
     * Action of the local broadcast that runSearch sends instead of creating a new fragment once
     * the results container is already visible.
     */
    public static final String SEARCH_AGAIN_INTENT = "refresh_search_results_new_query";
    public SearchResultCompletionView mSearchView;
    /**
     * While true, taps on the container or the dummy container do not close the activity.
     */
    private boolean locked = false;
    private SearchHistoryDatabaseHandler historyDatabase;
    /**
     * Backs the dropdown adapter and is replaced with a fresh database read whenever the search
     * text becomes empty.
     */
    private List<SearchHistoryModel> historyModels;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Set by detectSpeechSupport before the layout is built; when false, the voice button layout
     * is hidden and the clear button is shown or hidden by text length instead.
     */
    private boolean speechAvailable = true;
    /**
     * container holds the products fragment and dummyContainer fills the screen until the first
     * search; runSearch makes container visible and hides dummyContainer.
     */
    private FrameLayout container;
    private FrameLayout dummyContainer;
    /**
     * Created once, on the first search; every later query reaches it through the
     * SEARCH_AGAIN_INTENT broadcast.
     */
    private ProductsSearchFragment productsFragment;
    private int searchMode = PRODUCT_SEARCH;
    private ImageButton voiceSearchButton;
    /**
     * The last query with each plain space replaced by %20, e.g. "red dress" becomes
     * "red%20dress".
     */
    private String lastQuery;
    private String searchKey;
    /**
     * Taken from the "origin" extra, sent with the screen-viewed analytics event and returned by
     * getParentOrigin; stays null without that extra.
     */
    private String origin;
    private boolean resumed;

    /**
     * Both default to empty strings and are replaced only when the matching extras are present;
     * they are passed unchanged to the products fragment when it is created.
     */
    private String queryParams = "";
    private String queryParamsId = "";
    public static String PARAMS = "params";
    public static String PARAMS_ID = "paramsId";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout and listeners are set up, so speechAvailable is already known
        // when the clear-button and voice-layout checks below read it.
        detectSpeechSupport();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#05000000"));
        }
        setContentView(R.layout.activity_search_activity_v2);
        // Each extra is read only if present, so origin, queryParams and queryParamsId keep their
        // defaults otherwise.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("origin"))
                this.origin = getIntent().getStringExtra("origin");
            if (getIntent().hasExtra(PARAMS))
                this.queryParams = getIntent().getStringExtra(PARAMS);
            if (getIntent().hasExtra(PARAMS_ID))
                this.queryParamsId = getIntent().getStringExtra(PARAMS_ID);
        }
        // The search view, its listeners and the history adapter are set up on every creation,
        // including restores from a saved state.
        {
            mSearchView = findViewById(R.id.searchview);
            mSearchView.allowCollapse(true);
            mSearchView.setSingleLine(true);
            mSearchView.setTextIsSelectable(true);
            mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // Token clicks delete the token, and deletion clears it; removals then reach
            // onTokenRemoved, which searches again with the words that remain.
            mSearchView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
            mSearchView.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
            // Turns the current tokens back into one editable string, e.g. tokens "red" and
            // "dress" become the text "red dress" with the cursor at its end.
            mSearchView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mSearchView.getObjects() != null && mSearchView.getObjects().size() > 0) {
                                WooplrLogger.e("onClick called ", "onClick called ");
                                StringBuilder sb = new StringBuilder();
                                // The token listener is detached while tokens are removed,
                                // otherwise each removeObject would call onTokenRemoved and start
                                // a search for the shrinking query.
                                mSearchView.setTokenListener(null);
                                for (Object tokens : mSearchView.getObjects()) {
                                    mSearchView.removeObject((SearchHistoryModel) tokens);
                                    sb.append(((SearchHistoryModel) tokens).getName()).append(" ");
                                }
                                mSearchView.setTokenListener(SearchActivityV2.this);
                                final String query = sb.toString().trim();
                                // The token list and text are emptied before the joined query is
                                // set, so the plain words do not sit next to leftover tokens.
                                mSearchView.getObjects().clear();
                                mSearchView.clear();
                                mSearchView.setText("");
                                mSearchView.setText(query);
                                // The cursor is made visible on a short delay, after the posted
                                // runnables elsewhere that hide it after a search.
                                new Handler()
                                        .postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mSearchView.setCursorVisible(true);
                                                    }
                                                },
                                                10);
                                mSearchView.setSelection(query.length());
                            }
                        }
                    });
            // Back presses reported by the search view go to onBack, which closes the activity.
            mSearchView.setonBackPressListner(this);
            mSearchView.setDropDownHorizontalOffset(1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ColorDrawable colorDrawable = new ColorDrawable();
                colorDrawable.setColor(Color.parseColor("#eeEDEDED"));
                mSearchView.setDropDownBackgroundDrawable(colorDrawable);
            }

            container = findViewById(R.id.container);
            dummyContainer = findViewById(R.id.dummyContainer);
            // Only launches that do not set the search-bar flag get the white background.
            if (!getIntent().getBooleanExtra(KEY_FROM_SEARCH_BAR, false)) {
                container.setBackgroundColor(getResources().getColor(R.color.pure_white));
            }
            // A tap on the results area closes the activity after hiding the keyboard, unless
            // locked is set; failures are only printed.
            container.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (!locked) {
                                    final InputMethodManager imm =
                                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            // Same close behaviour for the placeholder area shown before the first search.
            dummyContainer.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (!locked) {
                                    final InputMethodManager imm =
                                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            // Shared by the initial history load, the reload on empty text and saveToHistory.
            historyDatabase = new SearchHistoryDatabaseHandler(this);

            // Handles the keyboard's search or done action. Non-blank text is trimmed, the
            // keyboard is hidden and the watcher is removed so that clearing the text and adding
            // tokens do not reload history. After the search runs, the text is cleared, and 500 ms
            // later the query is tokenised and the watcher re-attached. Example: "  red   dress "
            // is trimmed to "red   dress", collapsed to "red dress" and becomes tokens "red" and
            // "dress".
            mSearchView.setOnEditorActionListener(
                    new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_SEARCH
                                    || actionId == EditorInfo.IME_ACTION_DONE) {
                                if (mSearchView.getText().toString().trim().length() > 0) {
                                    final String s = "" + mSearchView.getText().toString().trim();
                                    final InputMethodManager imm =
                                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                                    mSearchView.removeTextChangedListener(SearchActivityV2.this);
                                    new Handler()
                                            .postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mSearchView.setCursorVisible(false);
                                                        }
                                                    },
                                                    10);
                                    // runSearch reads the trimmed string captured above, since the
                                    // next line empties the view.
                                    runSearch(s);
                                    mSearchView.setText("");
                                    new Handler()
                                            .postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                mSearchView.dismissDropDown();
                                                                String q = s.replaceAll("\\s+", " ");
                                                                addQueryTokens(q);
                                                                mSearchView.addTextChangedListener(SearchActivityV2.this);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    },
                                                    500);
                                }
                                // Both actions are consumed even when the text is blank, so a
                                // blank submit does nothing.
                                return true;
                            }
                            return false;
                        }
                    });

            // Hardware search and enter keys follow the same steps as the keyboard action: trim,
            // hide the keyboard, search, clear, then tokenise after 500 ms. All other keys return
            // false and are handled normally.
            mSearchView.setOnKeyListener(
                    new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                                if (mSearchView.getText().toString().trim().length() > 0) {
                                    final String s = "" + mSearchView.getText().toString().trim();
                                    final InputMethodManager imm =
                                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                                    mSearchView.removeTextChangedListener(SearchActivityV2.this);
                                    new Handler()
                                            .postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mSearchView.setCursorVisible(false);
                                                        }
                                                    },
                                                    10);
                                    runSearch(s);
                                    mSearchView.setText("");
                                    new Handler()
                                            .postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                mSearchView.dismissDropDown();
                                                                String q = s.replaceAll("\\s+", " ");
                                                                addQueryTokens(q);
                                                                mSearchView.addTextChangedListener(SearchActivityV2.this);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    },
                                                    500);
                                }
                                return true;
                            }
                            return false;
                        }
                    });

            // Picking a history entry searches for its name right away and then, after 500 ms,
            // shows that name as word tokens in place of the previous tokens.
            mSearchView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            try {
                                // Dropdown items are SearchHistoryModel instances; a null item
                                // does nothing, and any cast or other failure is only logged.
                                Object selectedItem = adapterView.getItemAtPosition(i);
                                if (selectedItem != null) {
                                    final String name = ((SearchHistoryModel) selectedItem).getName();
                                    new Handler()
                                            .postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mSearchView.setCursorVisible(false);
                                                        }
                                                    },
                                                    10);
                                    final InputMethodManager imm =
                                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                                    mSearchView.removeTextChangedListener(SearchActivityV2.this);
                                    runSearch(name);
                                    // Old tokens are dropped before the text is reset so only the
                                    // picked entry's words remain.
                                    mSearchView.getObjects().clear();
                                    mSearchView.setText("");
                                    new Handler()
                                            .postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                mSearchView.dismissDropDown();
                                                                addQueryTokens(name);
                                                                mSearchView.addTextChangedListener(SearchActivityV2.this);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    },
                                                    500);
                                }
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    });

            // The stored history is reversed once here, so the dropdown lists it in the opposite
            // order to getHistory.
            historyModels = historyDatabase.getHistory();
            Collections.reverse(historyModels);
            historyAdapter = new SearchHistoryAdapter(this, 0, historyModels);
            mSearchView.setAdapter(historyAdapter);

            // When a query is supplied, it is searched directly instead of opening the keyboard.
            // It is URL-decoded first, so "red%20dress" or "red+dress" becomes "red dress"; if
            // decoding throws, the raw value is kept.
            if (getIntent().hasExtra(QUERY)) {
                String q = getIntent().getStringExtra(QUERY);
                try {
                    q = URLDecoder.decode(q, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                final String query = q;
                // The search runs 200 ms later, and the text watcher is attached only afterwards,
                // so the token setup below does not trigger the empty-text history reload.
                new Handler()
                        .postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        runSearch(query);
                                        mSearchView.addTextChangedListener(SearchActivityV2.this);
                                    }
                                },
                                200);

                // Tokens are added at once, before the watcher exists; onResume attaches the token
                // listener later, so these additions do not call back into the activity.
                mSearchView.setText("");
                addQueryTokens(q.replaceAll("\\s+", " "));

                // Without speech support the clear button reflects whether the view holds any text
                // after the tokens were added.
                if (!speechAvailable) {
                    if (mSearchView.getText().length() == 0) {
                        mSearchView.hideClearButton();
                    } else {
                        mSearchView.showClearButton();
                    }
                }
            } else {
                // With no starting query, the watcher is attached immediately and the keyboard is
                // forced open.
                mSearchView.addTextChangedListener(this);

                final InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                // After 150 ms the history dropdown is shown if there is any history and the
                // activity is not finishing; all errors inside are swallowed.
                new Handler()
                        .postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (historyModels != null && historyModels.size() > 0) {
                                                try {
                                                    if (!isFinishing()) mSearchView.showDropDown();
                                                } catch (IllegalArgumentException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (!speechAvailable) {
                                                if (mSearchView.getText().length() == 0) {
                                                    mSearchView.hideClearButton();
                                                }
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }
                                },
                                150);
            }
        }

        voiceSearchButton = findViewById(R.id.voice_search);
        FrameLayout frameLayout = findViewById(R.id.voice_search_layout);
        // The voice button's layout is visible only when some activity can handle speech
        // recognition.
        if (speechAvailable) {
            frameLayout.setVisibility(View.VISIBLE);
        } else {
            frameLayout.setVisibility(View.GONE);
        }
        voiceSearchButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startVoiceSearch();
                    }
                });

        // The screen-viewed analytics event is best effort; a failure is logged and does not stop
        // the screen from opening.
        try {
            Global.getInstance()
                    .getAnalyticsHelper()
                    .init()
                    .withScreenName("search")
                    .withOrigin(origin)
                    .sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * shows the product search fragment
     */
    private void showProductsFragment(String query) {
        try {
            // The fragment is built once, with the first query and the extra parameters; later
            // queries do not come through here because runSearch broadcasts them once the
            // container is visible.
            if (productsFragment == null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                productsFragment =
                        ProductsSearchFragment.getInstance(query, this.queryParams, this.queryParamsId, "search");
                fragmentTransaction.replace(R.id.container, productsFragment);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * detects voice search support
     */
    private void detectSpeechSupport() {
        List<ResolveInfo> activities =
                getPackageManager()
                        .queryIntentActivities(
                                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        // Speech is treated as available when at least one activity resolves the recognize-speech
        // intent.
        speechAvailable = activities.size() != 0;
    }

    /**
     * initiates the voice search
     */
    private void startVoiceSearch() {
        try {
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Asks for web-search style recognition in the device's default locale; request code
            // 111 is what onActivityResult matches to read the spoken text.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
            startActivityForResult(intent, 111);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * results of the voice search activity and other started activities are captured in this callback
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled activity brings the keyboard back.
        if (resultCode == RESULT_CANCELED) { // got cancelled
            showKeyboard();
        } else { // captured
            // The first recognition result is searched and then placed in the view as plain text
            // with the cursor at its end; an empty list or any exception, such as missing data,
            // reopens the keyboard instead.
            if (requestCode == 111 && resultCode == RESULT_OK) {
                try {
                    ArrayList<String> results =
                            data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (results.size() > 0) {
                        runSearch(results.get(0));
                        mSearchView.setText(results.get(0));
                        new Handler()
                                .postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                mSearchView.setCursorVisible(true);
                                            }
                                        },
                                        10);
                        mSearchView.setSelection(results.get(0).length());
                    } else {
                        showKeyboard();
                    }
                } catch (Exception e) {
                    showKeyboard();
                }
            } else if (resultCode == RESULT_OK) {
                // pass it to the products search fragment
                if(searchMode == PRODUCT_SEARCH && productsFragment != null){
                    productsFragment.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                // Any result code other than OK or CANCELED reopens the keyboard.
                showKeyboard();
            }
        }
    }

    /**
     * opens the search keyboard after a short delay
     */
    private void showKeyboard() {
        // The 80 ms delay lets the returning window settle before the forced keyboard toggle.
        new Handler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                final InputMethodManager inputMethodManager =
                                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        },
                        80);
    }

    /**
     * clears the search params
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The shared filter singleton is reset to fresh SearchFilters, so filters chosen
            // during this search do not carry over to the next search.
            ProductsFilterSingleton.getInstance().setSearchFilters(new SearchFilters());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * runs the search for the query
     */
    private void runSearch(String query) {
        // Empty queries do nothing, which is what happens when the last token is removed.
        if (query.length() > 0) {
            // Only plain spaces are encoded; the raw query, not the encoded one, goes to history.
            lastQuery = query.replace(" ", "%20");
            // Removes the starting query extra, so later reads of this activity's intent no longer
            // see the first query.
            clearQueryExtra(query);
            saveToHistory(query);

            // Once results are on screen, the encoded query goes to receivers registered for
            // SEARCH_AGAIN_INTENT, and the method returns without touching the fragment or
            // containers.
            if (container.getVisibility() == View.VISIBLE) {
                // broadcast new query to currently visible results fragment
                Intent intent = new Intent(SEARCH_AGAIN_INTENT);
                intent.putExtra(QUERY, lastQuery);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                return;
            }
            // The first search swaps the placeholder for the results container and creates the
            // fragment with the encoded query.
            container.setVisibility(View.VISIBLE);
            dummyContainer.setVisibility(View.GONE);
            showProductsFragment(lastQuery);
            try {
                mSearchView.dismissDropDown();
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        WooplrLogger.e(
                "text changed params",
                String.format("start %s before %s count %s", start, before, count));

        // When the text becomes empty, the history is re-read after 20 ms, given a fresh adapter
        // and shown in the dropdown if it has entries. Without speech support the clear button is
        // hidden, both immediately and again after the delay if the text is still empty.
        if (s.length() == 0) {

            try {
                if (!speechAvailable) {
                    mSearchView.hideClearButton();
                }
                new Handler()
                        .postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        historyModels = historyDatabase.getHistory();
                                        if (historyModels != null) {
                                            int historySize = historyModels.size();
                                            historyAdapter = new SearchHistoryAdapter(SearchActivityV2.this, 0, historyModels);
                                            mSearchView.setAdapter(historyAdapter);
                                            if (historySize > 0) {
                                                try {
                                                    if (!isFinishing()) mSearchView.showDropDown();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        if (!speechAvailable) {
                                            if (mSearchView.getText().length() == 0) {
                                                mSearchView.hideClearButton();
                                            }
                                        }
                                    }
                                },
                                20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any non-empty text shows the clear button when there is no voice button.
        if (!speechAvailable && s.length() > 0) {
            mSearchView.showClearButton();
        }
    }

    /**
     * adds the query words as tokens in the search bar
     */
    private void addQueryTokens(String query) {
        try {
            mSearchView.dismissDropDown();
            // Whitespace runs collapse to one space before splitting, so "red   dress" yields two
            // tokens, "red" and "dress".
            for (String queryExtra : query.replaceAll("\\s+", " ").split(" ")) {
                SearchHistoryModel model = new SearchHistoryModel(queryExtra);
                mSearchView.addObject(model);
            }
            // Hides the cursor after the tokens are laid out; the 10 ms delay puts this after the
            // view handles the additions.
            new Handler()
                    .postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    mSearchView.setCursorVisible(false);
                                }
                            },
                            10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * save the query to the search history
     */
    private void saveToHistory(String query) {
        try {
            if (query != null && query.length() > 0) {
                // searchKey holds the query with an "S_" prefix.
                searchKey = "S_" + query;
                // With stored history, the query is saved only if no entry matches it ignoring
                // case, so "Red Dress" is not stored after "red dress"; an empty history skips the
                // check. The handler is closed after either branch.
                if (historyDatabase.getHistoryCount() > 0) {
                    List<SearchHistoryModel> histories = historyDatabase.getHistory();
                    boolean alreadySaved = false;
                    for (int i = 0; i < histories.size(); i++) {
                        if (TextUtils.equals(histories.get(i).getName().toLowerCase(), query.toLowerCase())) {
                            alreadySaved = true;
                        }
                    }
                    if (!alreadySaved) {
                        SearchHistoryModel historyModel = new SearchHistoryModel(query);
                        historyDatabase.addInHistory(historyModel);
                    }
                    historyDatabase.close();
                } else {
                    SearchHistoryModel historyModel = new SearchHistoryModel(query);
                    historyDatabase.addInHistory(historyModel);
                    historyDatabase.close();
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * clears the query extra of the starting intent
     */
    private void clearQueryExtra(String query) {
        // The query parameter is not read; only the intent's QUERY extra is removed.
        if (getIntent().hasExtra(QUERY)) {
            getIntent().removeExtra(QUERY);
        }
    }

    /**
     * called when the tokens have been cleared from the search bar
     */
    @Override
    public void onClear() {
        // After the tokens are cleared, the history dropdown is shown again unless the activity is
        // finishing.
        try {
            if (!isFinishing()) mSearchView.showDropDown();
            if (!speechAvailable) {
                mSearchView.hideClearButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBack() {
        try {
            mSearchView.dismissDropDown();
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            // Hides the dropdown and keyboard before leaving, then calls
            // supportFinishAfterTransition followed by finish.
            supportFinishAfterTransition();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        resumed = true;
        try {
            super.onResume();
            // The token listener is attached here instead of in onCreate, so tokens added during
            // creation for a starting query do not trigger onTokenRemoved searches.
            mSearchView.setTokenListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTokenAdded(Object token) {

    }

    @Override
    public void onTokenRemoved(Object token) {
        WooplrLogger.e("onTokenRemoved called ", "onTokenRemoved called ");
        StringBuilder sb = new StringBuilder();
        // Rebuilds the query from the tokens that remain, e.g. removing "red" from "red" and
        // "dress" runs a search for "dress". If none remain, runSearch does nothing and the
        // history dropdown opens after 150 ms.
        for (SearchHistoryModel tokens : mSearchView.getObjects()) {
            sb.append(tokens.getName()).append(" ");
        }
        String query = sb.toString().trim();
        WooplrLogger.e("tokens", query);
        runSearch(query);
        new Handler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mSearchView.setCursorVisible(false);
                            }
                        },
                        10);
        if (query.length() == 0) {
            new Handler()
                    .postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!isFinishing()) mSearchView.showDropDown();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            150);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Cleared when the user leaves the activity and set again in onResume.
        resumed = false;
    }

    /**
     * closes the activity, setting a cancelled result when no products are given
     */
    public void closeActivityWithSetResult(List<EcommProduct> products) {
        try {
            // With at least one product, the activity finishes without setting a result here. A
            // null or empty list sets RESULT_CANCELED first.
            if (products != null && products.size() > 0) {
                finish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * gets the origin the activity was started from
     */
    public String getParentOrigin() {
        // Returns null when the activity was started without an "origin" extra.
        return this.origin;
    }
}
