/*
 * Builds the profile tab as a RecyclerView of options and runs the logout flow. onViewCreated
 * creates a Google sign-in client, loads the stored profile, merges the server-sent header options
 * with options inserted locally in buildMeTabOptions, and hands both to MeTabAdapter. Logout runs
 * from showLogoutAlert's Yes button to LogoutTask, a search-history clear and a web-view logout
 * POST. LogoutTask is given logoutHandler, whose message 1 signs out of Google and Facebook and
 * restarts the app at SplashActivity. The broadcast hooks reload the profile, and
 * onHeaderJsonUpdate reloads the option list, into the existing RecyclerView.
 */
package com.app.wooplr.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.SplashActivity;
import com.app.wooplr.adapters.MeTabAdapter;
import com.app.wooplr.base.WooplrBaseFragment;
import com.app.wooplr.database.SearchHistoryDatabaseHandler;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.models.headers.MeTabHeader;
import com.app.wooplr.models.headers.MeTabOption;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.tasks.LogoutTask;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.CustomDividerItemDecoration;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Iterator;

public class MeFragment extends WooplrBaseFragment {

    public static final String UPDATE_PROFILE_RECEIVER = "update_profile_receiver";

    /**
     * Option ids are compared with MeTabOption ids; LANGUAGE, STORE_SETTINGS, WHATSAPP_SETTINGS
     * and MY_ACTIVITY are also assigned here to the options that buildMeTabOptions inserts.
     */
    public static final String MY_ACTIVITY_HEADER_ID = "myActivity";
    public static final String PAYOUT_METHOD_HEADER_ID = "payoutMethod";
    public static final String CREATE_PROMOCODE_HEADER_ID = "createPromo";
    public static final String CREATE_COLLECTION_HEADER_ID = "createCollection";
    public static final String STORE_ORDERS_HEADER_ID = "storeOrders";
    public static final String STORE_SETTINGS_HEADER_ID = "storeSettings";
    public static final String NOTIFICATION_SETTINGS_HEADER_ID = "notificationSettings";
    public static final String EDIT_PROFILE_HEADER_ID = "editProfile";
    public static final String LANGUAGE_HEADER_ID = "language";
    public static final String FEEDBACK_HEADER_ID = "feedback";
    public static final String LOGOUT_HEADER_ID = "logout";
    public static final String WHATSAPP_SETTINGS_HEADER_ID = "whatsappSettings";
    public static final String DEBUG_TOOLS_HEADER_ID = "debugTools";
    /**
     * Last profile read from Global; it is replaced in onViewCreated and the broadcast hooks, and
     * it can be null, which payoutMethodAddedBroadcastReceived checks for and isPayoutMethodAdded
     * handles through its catch.
     */
    private ProfileDetails profile;

    private RecyclerView recyclerView;
    private MeTabAdapter adapter;
    /**
     * Built once in onViewCreated from the header and footer counts of the first adapter.
     */
    private CustomDividerItemDecoration dividerItemDecoration;
    /**
     * Header model from the dynamic-headers JSON with the local options inserted; the same object
     * is passed to every MeTabAdapter built here.
     */
    private MeTabHeader meTabHeader;

    /**
     * Set in onViewCreated and used by logoutHandler only to call signOut.
     */
    private GoogleSignInClient signInClient;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Asks for email, profile and id on top of the default sign-in; the client is needed
            // here only so that logout can sign the Google account out.
            GoogleSignInOptions gso = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .requestId()
                    .build();
            // Build a GoogleSignInClient with the options specified by gso.
            signInClient = GoogleSignIn.getClient(getWooplrActivity(), gso);

            profile = Global.getInstance().getProfile(getWooplrActivity());

            // Must run before the adapter is created, because the adapter takes meTabHeader as it
            // stands at construction.
            buildMeTabOptions();

            recyclerView = (RecyclerView) view.findViewById(R.id.rvMeTab);
            // A fixed size lets RecyclerView skip measuring itself again when item contents
            // change.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getWooplrActivity(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new MeTabAdapter(this, meTabHeader, profile);
            // Created after the adapter because it needs adapter.getHeaderCount() and
            // getFooterCount().
            dividerItemDecoration = new CustomDividerItemDecoration(recyclerView.getContext(),
                    DividerItemDecoration.VERTICAL, adapter.getHeaderCount(), adapter.getFooterCount(), ContextCompat.getDrawable(getActivity().getBaseContext(), R.drawable.home_divider));

            recyclerView.addItemDecoration(dividerItemDecoration);

            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            // A failure here skips every later step, so recyclerView may stay null and
            // getRecyclerView then returns null.
            WooplrLogger.d(e);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment. Only msg.what 1 is
     * handled, and only while the fragment is added, since the branch needs getWooplrActivity() to
     * start the splash screen.
     */
    private Handler logoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (isAdded()) {
                switch (msg.what) {

                    case 1:
                        try {
                            // The Google sign-out result is not awaited; the Facebook logout and
                            // the restart go ahead at once.
                            signInClient.signOut().addOnCompleteListener(getWooplrActivity(), new OnCompleteListener<Void>() {

                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                }
                            });
                            LoginManager.getInstance().logOut();
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }
                        // Outside the try, so the restart happens even when one of the sign-out
                        // calls throws.
                        Intent i = new Intent(getWooplrActivity(), SplashActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // NEW_TASK together with CLEAR_TASK starts SplashActivity as the root of a
                        // fresh task and removes the current activities from the back stack.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        getWooplrActivity().finish();
                        break;
                }
            }
        }
    };

    /**
     * show logout alert dialog on user whether he/she wants to logout or not
     */
    public void showLogoutAlert() {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(getWooplrActivity());
            builder.setTitle(getWooplrActivity().getString(R.string.me_tab_logout_alert_title)).setMessage(getWooplrActivity().getString(R.string.me_tab_logout_alert_message)).setPositiveButton(getWooplrActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Logged with the profile read at click time, before LogoutTask is started.
                    AnalyticsHelper.logLoginSignUpLogoutEventToFirebase("logout", null, getWooplrActivity(), Global.getInstance().getProfile(getWooplrActivity()));

                    // The task receives logoutHandler, whose case 1 performs the social sign-outs
                    // and the restart.
                    LogoutTask logoutTask = new LogoutTask(getWooplrActivity(), logoutHandler, true);
                    logoutTask.executeLogoutTask();


                    // Clear search history
                    SearchHistoryDatabaseHandler SearchHistoryDatabaseHandler = new SearchHistoryDatabaseHandler(getWooplrActivity());
                    // History clearing and the web-view logout run on the same click, right after
                    // executeLogoutTask returns.
                    SearchHistoryDatabaseHandler.clearHistory(getWooplrActivity());
                    logoutWebView();
                }
            }).setNegativeButton(getWooplrActivity().getString(R.string.no), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void logoutWebView() {

        try {

            // POSTs to the WEB_VIEW_LOGOUT URL; success and error are only logged, so a failure
            // here does not stop the rest of the logout.
            VolleyOAuthRequestScribe request = new VolleyOAuthRequestScribe(getWooplrActivity(), Request.Method.POST, WooplrUrls.WEB_VIEW_LOGOUT.getUrl(), new Response.Listener() {

                @Override
                public void onResponse(Object response) {
                    WooplrLogger.d("Logout web view ==> " + response.toString());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    WooplrLogger.e("Logout web view Error==> " + error.getMessage());
                }
            });

            // The shared Volley queue sends the request off the calling thread, so this method
            // returns at once.
            RequestQueueSingleton.getInstance(getWooplrActivity()).addToRequestQueue(request);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * return has payout method or not
     *
     * @return true if the profile has payout info filled
     */
    public boolean isPayoutMethodAdded() {

        try {

            // A null profile throws here; the catch logs it and the method falls through to false.
            if (profile.isPayoutInfoFilled()) {
                return true;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return false;
    }

    /**
     * refresh profile and options on payout method added broadcast received
     */
    public void payoutMethodAddedBroadcastReceived() {

        try {

            if (adapter != null) {
                WooplrLogger.d("Me fragment, list updated");
                // The stored profile is read again; when it is null, the adapter keeps the old one
                // and nothing is redrawn.
                profile = Global.getInstance().getProfile(getWooplrActivity());
                if (profile != null) {
                    adapter.setProfile(profile);
                    // Redraws only the option rows between header and footer: with 1 header, 1
                    // footer and 10 items, it notifies positions 1 to 8, a count of 8.
                    adapter.notifyItemRangeChanged(adapter.getHeaderCount(), adapter.getItemCount() - adapter.getFooterCount() - adapter.getHeaderCount());
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * refresh profile on update profile broadcast received
     */
    public void updateProfileBroadcastReceived() {

        try {

            if (adapter != null) {
                profile = Global.getInstance().getProfile(getWooplrActivity());
                adapter.setProfile(profile);
                // Only position 0 is redrawn, so the new profile shows only in the first row.
                adapter.notifyItemChanged(0);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * build me tab options and attach them to arraylist to be shown in me tab
     */
    private void buildMeTabOptions() {

        try {


            // meTabHeader is replaced only when the parsed headers include a me-tab part.
            DynamicHeaders dynamicHeaders = DynamicHeadersUtil.getInstance(getWooplrActivity()).getDynamicHeadersFromJSON();

            if (dynamicHeaders != null) {
                if (dynamicHeaders.getMeTab() != null) {
                    meTabHeader = dynamicHeaders.getMeTab();
                }
            }
            // A kept header already holds the added options, so it is left as it is.
            if (dynamicHeaders == null || dynamicHeaders.getMeTab() == null) {
                return;
            }
            if (meTabHeader != null) {

                if (Utils.isListNonNullAndNonEmpty(meTabHeader.getOptionsList())) {

                    // check for version code and remove if user is using app with version code < provided

                    try {

                        // Removes, through the iterator, each option whose getVersionCodeAndroid()
                        // is above 1100; an error on one option is logged and the loop goes on to
                        // the next.
                        Iterator<MeTabOption> iterator = meTabHeader.getOptionsList().listIterator();
                        while (iterator.hasNext()) {
                            try {
                                if (1100 < iterator.next().getVersionCodeAndroid()) {
                                    iterator.remove();
                                }
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }

                    // Each insert uses a position taken from the header: a negative position is
                    // clamped to 0, and a position not below the current size skips the insert.
                    // With 4 options, langPos 2 inserts at index 2, -3 inserts at 0, and 4 inserts
                    // nothing.
                    int langPos = meTabHeader.getLanguageOptionPos();

                    if (langPos < meTabHeader.getOptionsList().size()) {
                        if (langPos < 0) {
                            langPos = 0;
                        }

                        MeTabOption meTabOption = new MeTabOption();
                        meTabOption.setId(MeFragment.LANGUAGE_HEADER_ID);
                        meTabOption.setName(getWooplrActivity().getString(R.string.lbl_language));
                        meTabOption.setDescription("English");
                        meTabOption.setIcon("http://res.images.example/image/upload/assets/android/meTab/language_icon.webp");
                        meTabOption.setShowNewLabel(true);
                        meTabHeader.getOptionsList().add(langPos, meTabOption);
                    }

                    // Compared with the size after the language insert: with 4 options and the
                    // language option added, storeSettingsPos 4 now passes and goes at index 4.
                    int storeSettingsPos = meTabHeader.getStoreSettingsPos();
                    if (storeSettingsPos < meTabHeader.getOptionsList().size()) {
                        if (storeSettingsPos < 0) {
                            storeSettingsPos = 0;
                        }

                        MeTabOption meTabOption = new MeTabOption();
                        meTabOption.setId(MeFragment.STORE_SETTINGS_HEADER_ID);
                        meTabOption.setName(getWooplrActivity().getString(R.string.title_store_settings));
                        meTabOption.setDescription(getWooplrActivity().getString(R.string.lbl_store_name_show_store_prices));
                        meTabOption.setIcon("http://res.images.example/image/upload/assets/android/meTab/store_settings_icon.webp");
                        meTabOption.setShowNewLabel(false);
                        meTabHeader.getOptionsList().add(storeSettingsPos, meTabOption);
                    }

                    // whatsAppSharePos keeps its clamped value, because the My Activity position
                    // below is derived from it.
                    int whatsAppSharePos = meTabHeader.getWhatsAppSettingPos();
                    if (whatsAppSharePos < meTabHeader.getOptionsList().size()) {
                        if (whatsAppSharePos < 0) {
                            whatsAppSharePos = 0;
                        }

                        MeTabOption meTabOption = new MeTabOption();
                        meTabOption.setId(MeFragment.WHATSAPP_SETTINGS_HEADER_ID);
                        meTabOption.setName(getWooplrActivity().getString(R.string.title_whatsapp_settings));
                        meTabOption.setDescription(getWooplrActivity().getString(R.string.lbl_whatsapp_settings));
                        meTabOption.setIcon("http://res.images.example/image/upload/assets/android/meTab/whatsapp_sharing_settings_icon.webp");
                        meTabOption.setShowNewLabel(false);
                        meTabHeader.getOptionsList().add(whatsAppSharePos, meTabOption);
                    }
                    // My Activity goes right after the WhatsApp position. If WhatsApp was skipped
                    // because its position reached the size, pos + 1 lies beyond the unchanged
                    // size, so this insert is skipped too. With WhatsApp clamped from -2 to 0, My
                    // Activity goes at index 1.
                    if (dynamicHeaders.getMeTab().getEnableMyActivity()) {
                        int myActivityPos = whatsAppSharePos + 1;
                        if (myActivityPos < meTabHeader.getOptionsList().size()) {
                            MeTabOption meTabOption = new MeTabOption();
                            meTabOption.setId(MeFragment.MY_ACTIVITY_HEADER_ID);
                            meTabOption.setName(getWooplrActivity().getString(R.string.my_activity_title));
                            meTabOption.setDescription(getWooplrActivity().getString(R.string.lbl_my_activity));
                            meTabOption.setIcon("https://res.images.example/image/upload/v1553089687/assets/android/meTab/myactivity_icon.png");
                            meTabOption.setShowNewLabel(false);
                            meTabHeader.getOptionsList().add(myActivityPos, meTabOption);
                        }
                    }
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Refresh data when new header json is received
     */
    public void onHeaderJsonUpdate() {

        try {

            // Rebuilds the options from the current JSON, then swaps in a new adapter so the list
            // shows them. Before the view exists, only meTabHeader is updated.
            buildMeTabOptions();

            if (recyclerView != null) {

                adapter = new MeTabAdapter(this, meTabHeader, profile);
                recyclerView.setAdapter(adapter);
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
