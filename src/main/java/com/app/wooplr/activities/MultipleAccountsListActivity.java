/*
 * Lists the accounts linked to one login and lets the user pick which one to sign in to. onCreate
 * reads the credentials from the extras, either mobile number plus OTP or a signed payload, and
 * parses the account list from JSON; it finishes at once if the list is missing or empty. Tapping
 * a row stores selectedAccount and calls the matching login API, which reports back to the
 * handler. On what 1 with a token string, the handler saves the tokens, opens the login success
 * screen and finishes. On what 2 or 3, it shows an error.
 */
package com.app.wooplr.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.adapters.MultipleAccountsAdapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.models.UserInfoSmall;
import com.app.wooplr.network.ApiUtils;
import com.app.wooplr.utils.CustomDividerItemDecoration;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.List;

public class MultipleAccountsListActivity extends WooplrBaseActivity
{
    /**
     * Tag of the mobile/OTP default-account request, cancelled in onDestroy along with
     * "true_caller_default_account".
     */
    public static final String ACCOUNT_DEFAULT_API_REQ="account_default_api_req";
    public static final String ACCOUNTS_LIST="accounts_list";
    public static final String MOBILE_NUMBER="mobile_number";
    public static final String OTP="otp";
    /**
     * When the payload extra is present, a selection logs in with the payload, signature and
     * algorithm instead of the mobile number and OTP.
     */
    public static final String TRUE_CALLER_PAYLOAD="true_payload";
    public static final String TRUE_CALLER_SIGNATURE="true_signature";
    public static final String TRUE_CALLER_SIGNATURE_ALGO="true_signature_algo";

    private RecyclerView recyclerView;
    private MultipleAccountsAdapter accountsAdapter;
    private String origin, deeplink, nordaliaPushOpenReqModel,mobileNumber,otp, truePayload, trueSignature, trueSignatureAlgo;
    /**
     * Set on each row tap and read later by the handler for the account's first name.
     */
    private UserInfoSmall selectedAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_accounts_list);
        try
        {
            // Stays null unless the accounts extra is present and parses; a null or empty list
            // ends the screen below.
            List<UserInfoSmall> accountsList=null;
            if(getIntent() !=null && getIntent().getExtras()!=null)
            {
                if(getIntent().hasExtra("origin"))
                {
                    origin=getIntent().getStringExtra("origin");
                }
                if(getIntent().hasExtra("deeplink"))
                {
                    deeplink=getIntent().getStringExtra("deeplink");
                }
                if(getIntent().hasExtra("nordalia_push_open_req_model"))
                {
                    nordaliaPushOpenReqModel = getIntent().getStringExtra("nordalia_push_open_req_model");
                }
                if(getIntent().hasExtra(MOBILE_NUMBER))
                {
                    mobileNumber=getIntent().getStringExtra(MOBILE_NUMBER);
                }
                if(getIntent().hasExtra(OTP))
                {
                    otp=getIntent().getStringExtra(OTP);
                }
                if(getIntent().hasExtra(TRUE_CALLER_PAYLOAD))
                {
                    truePayload=getIntent().getStringExtra(TRUE_CALLER_PAYLOAD);
                }
                if(getIntent().hasExtra(TRUE_CALLER_SIGNATURE))
                {
                    trueSignature=getIntent().getStringExtra(TRUE_CALLER_SIGNATURE);
                }
                if(getIntent().hasExtra(TRUE_CALLER_SIGNATURE_ALGO))
                {
                    trueSignatureAlgo=getIntent().getStringExtra(TRUE_CALLER_SIGNATURE_ALGO);
                }

                String jsonStr=null;
                if(getIntent().hasExtra(ACCOUNTS_LIST))
                {
                    jsonStr=getIntent().getStringExtra(ACCOUNTS_LIST);
                }
                if(Utils.isNonNullAndNonEmpty(jsonStr))
                {
                    try
                    {
                        // A parse failure is only logged, leaving the list null, which finishes
                        // the screen below.
                        accountsList=WooplrJSONParser.getInstance().fromJSONToList(jsonStr,UserInfoSmall.class);
                    }
                    catch (Exception e)
                    {
                        WooplrLogger.d(e);
                    }
                }
            }
            if(!Utils.isListNonNullAndNonEmpty(accountsList))
            {
                // Returning right after finish skips the view and adapter setup for an empty list.
                finish();
                return;
            }
            recyclerView = (RecyclerView) findViewById(R.id.rvAccounts);
            recyclerView.setHasFixedSize(true);
            //use a linear layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 1, 0, ContextCompat.getDrawable(getActivity().getBaseContext(), R.drawable.full_divider_gray)));
            accountsAdapter = new MultipleAccountsAdapter(accountsList, new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // Each row's tag carries its account; a tap on a row with no tag does
                        // nothing.
                        selectedAccount=(UserInfoSmall)view.getTag();
                        if(selectedAccount != null)
                        {
                            WooplrLogger.d("Selected account =>"+ selectedAccount.getSubDomainUrl());
                            // Progress is shown before the request, and the handler dismisses it
                            // on any reply.
                            showProgress();
                            // A non-empty payload selects the signed-payload login; otherwise the
                            // mobile/OTP default-account call is used. Both pass the selected
                            // account's id.
                            if(Utils.isNonNullAndNonEmpty(truePayload))
                            {
                                ApiUtils.callApiToLoginSignupViaTrueCaller(truePayload,trueSignature,trueSignatureAlgo,selectedAccount.getId(),MultipleAccountsListActivity.this,handler, "true_caller_default_account");
                            }
                            else {
                                ApiUtils.callDefaultAccountApi(mobileNumber, otp, selectedAccount.getId(), MultipleAccountsListActivity.this, ACCOUNT_DEFAULT_API_REQ, handler);
                            }
                        }
                    }catch (Exception e)
                    {
                        WooplrLogger.d(e);
                    }
                }
            },this);
            recyclerView.setAdapter(accountsAdapter);

            // The screen-view event gets type "truecaller" only when a payload is present.
            if(Utils.isNonNullAndNonEmpty(truePayload)) {
                Global.getInstance().getAnalyticsHelper().init().withScreenName("multiple_accounts").
                        withOrigin(origin).withType("truecaller").sendScreenViewedEvent(this);
            }else{
                Global.getInstance().getAnalyticsHelper().init().withScreenName("multiple_accounts").
                        withOrigin(origin).sendScreenViewedEvent(this);
            }

        }catch(Exception e)
        {
            WooplrLogger.d(e);
        }
    }

    /**
     * Receives API results as messages: what 1 is success with the response string, 2 a server
     * error with an optional message, and 3 a network error.
     */
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                // Replies that arrive after the screen has started finishing are ignored,
                // including the progress dismissal.
                if(isFinishing())
                {
                    return;
                }
                dismissProgress();
                if(msg.what == 1)
                {
                    if(msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString()))
                    {
                        try
                        {
                            // Navigation needs both a response containing "oauth_token" and a
                            // successful save of the tokens. A response without that text only
                            // dismisses progress, with no toast.
                            if(msg.obj.toString().contains("oauth_token") && ApiUtils.saveAccessTokenToPreferences(msg.obj.toString(), mSharedPreferencesHelper))
                            {
                                // Passes the selected account's first name, isSignup true, and
                                // whether the payload flow was used. Finishing afterwards keeps
                                // this list off the back stack.
                                Utils.openLoginSignupSuccessScreen(MultipleAccountsListActivity.this,"multiple_accounts",deeplink,nordaliaPushOpenReqModel,selectedAccount.getFname(),true,Utils.isNonNullAndNonEmpty(truePayload));
                                finish();
                            }
                        }catch (Exception e)
                        {
                            WooplrLogger.d(e);
                            showShortToast(getString(R.string.something_went_wrong));
                        }
                    }else
                    {
                        showShortToast(getString(R.string.something_went_wrong));
                    }
                }
                else if(msg.what == 3)
                {
                    showShortToast(Global.NETWOR_ERROR);
                }else if(msg.what == 2)
                {
                    // A server error shows its own message when it is non-empty; otherwise the
                    // generic error is shown.
                    if(msg.obj!=null && Utils.isNonNullAndNonEmpty(msg.obj.toString()))
                    {
                        showShortToast(msg.obj.toString());
                    }else
                    {
                        showShortToast(getString(R.string.something_went_wrong));
                    }
                }
            }catch (Exception e)
            {
                WooplrLogger.d(e);
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels both possible login requests, since either one may still be pending.
        cancelTasksWithTag(ACCOUNT_DEFAULT_API_REQ);
        cancelTasksWithTag("true_caller_default_account");
    }
}
