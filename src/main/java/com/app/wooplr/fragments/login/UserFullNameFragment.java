/*
 * Collects the user's full name and email during login or signup, prefilling any values passed to
 * newInstance and putting focus and the keyboard on the first empty field. Tapping Next validates
 * both inputs, splits the name into first and last parts, shows progress and sends an update
 * request tagged "update_name_api_req". The request goes through one of two ApiUtils calls, chosen
 * by the host activity's isTrueCallerFlow. The reply comes back as a Message on messageHandler,
 * which dismisses progress and either opens the success screen or shows an error toast. The same
 * tag is cancelled in onDestroyView, so a request still pending when the view goes away is
 * dropped.
 */
package com.app.wooplr.fragments.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.LoginFlowActivity;
import com.app.wooplr.base.WooplrBaseFragment;
import com.app.wooplr.network.ApiUtils;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.ErrorTextWatcher;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextInputEditText;
import com.app.wooplrwidgets.WooplrTextInputLayout;

public class UserFullNameFragment extends WooplrBaseFragment {

    /**
     * Host activity, set by newInstance; when it is null, as after the system recreates the
     * fragment without newInstance, onViewCreated takes it from getWooplrActivity.
     */
    private LoginFlowActivity activity;

    private WooplrTextInputLayout nameLayout;
    private WooplrTextInputEditText nameInput;
    private WooplrTextInputLayout emailLayout;
    private WooplrTextInputEditText emailInput;

    /**
     * Prefill value from newInstance; on Next it is overwritten with the first name token, and it
     * is also the name passed to the success screen.
     */
    private String firstName = null;
    /**
     * Set only when the split name has a second token, so a one-word name sends null here.
     */
    private String lastName = null;
    /**
     * Prefill value from newInstance; validateInputs replaces it with the trimmed email input, and
     * that value is what the update request sends.
     */
    private String email = null;


    /**
     * Values are kept in plain fields rather than an arguments Bundle, so they are not restored if
     * the fragment is recreated.
     */
    public static UserFullNameFragment newInstance(LoginFlowActivity activity, String firstName, String email) {
        UserFullNameFragment signupFragment = new UserFullNameFragment();
        signupFragment.activity = activity;
        signupFragment.firstName = firstName;
        signupFragment.email = email;
        return signupFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_full_name, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            if (this.activity == null) {
                this.activity = (LoginFlowActivity) getWooplrActivity();
            }

            nameLayout = (WooplrTextInputLayout) view.findViewById(R.id.tilName);
            nameInput = (WooplrTextInputEditText) view.findViewById(R.id.etName);
            emailLayout = (WooplrTextInputLayout) view.findViewById(R.id.tilEmail);
            emailInput = (WooplrTextInputEditText) view.findViewById(R.id.etEmail);

            // Becomes true when either field has no prefill; the keyboard is shown only after
            // focus has been placed, so it opens on the intended field.
            boolean showKeyboard = false;

            try {

                if (Utils.isNonNullAndNonEmpty(firstName)) {
                    //we have name available, prefill it
                    nameInput.setText(firstName);
                    // Moves the cursor to the end of the prefilled text, e.g. a 4-character name
                    // gives selection index 4.
                    nameInput.setSelection(nameInput.getText().toString().length());
                    showKeyboard = false;
                } else {
                    //we don't have a name available, show keyboard keeping focus on name input
                    showKeyboard = true;
                    nameInput.requestFocus();
                }

                // Focus goes to the first empty field: with both empty the name gets focus, and
                // with only the email empty the email gets focus.
                if (Utils.isNonNullAndNonEmpty(this.email)) {
                    //we have email available, prefill it
                    emailInput.setText(email);
                    emailInput.setSelection(emailInput.getText().toString().length());
                } else {
                    //we don't have a email available, show keyboard keeping focus on email input
                    if (!showKeyboard) {
                        //only if name not already requested for focus
                        emailInput.requestFocus();
                    }
                    showKeyboard = true;
                }

            } catch (Exception e) {
                WooplrLogger.d(e);
            }

            //showing keyboard should be the last step
            if (showKeyboard) {
                //name or email is empty, show keyboard keeping focus untouched
                Utils.showKeyboard(getWooplrActivity());
            }

            // The watchers are added after the prefill, so the setText calls above do not reach
            // them.
            nameInput.addTextChangedListener(new ErrorTextWatcher(nameLayout, null));
            emailInput.addTextChangedListener(new ErrorTextWatcher(emailLayout, null));

            view.findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Validation also stores the trimmed email in the email field, which the
                        // request below reads.
                        if (validateInputs()) {

                            Utils.hideKeyboard(getWooplrActivity(), view);
                            // Disables the Next view for 2000 ms so repeated taps do not send
                            // duplicate requests.
                            getWooplrActivity().disableViewTemporary(view, 2000);

                            //format data and make update name api request
                            String[] nameTokens = Utils.splitFnameLname(nameInput.getText().toString().trim());
                            // If the split gives null or no tokens, firstName keeps its prefill
                            // value and lastName keeps whatever it held before.
                            if (nameTokens != null && nameTokens.length > 0) {
                                firstName = nameTokens[0];
                                if (nameTokens.length > 1) {
                                    lastName = nameTokens[1];
                                }
                            }

                            // Progress stays up until messageHandler receives a reply and calls
                            // dismissProgress.
                            showProgress();
                            // Both branches use the same request tag, so onDestroyView cancels
                            // whichever one was sent.
                            if (((LoginFlowActivity) getWooplrActivity()).isTrueCallerFlow()) {
                                ApiUtils.callApiToUpdateNameEmailForTrueCaller(
                                        firstName,
                                        lastName,
                                        email,
                                        activity,
                                        messageHandler,
                                        "update_name_api_req");
                            } else {
                                ApiUtils.callApiToUpdateName(
                                        firstName,
                                        lastName,
                                        email,
                                        activity,
                                        messageHandler,
                                        "update_name_api_req");
                            }

                            // Logged as soon as the request is sent, not when it succeeds.
                            AnalyticsHelper.logLoginSignUpFlowEvents(
                                    activity.getEventNameForFlow(),
                                    "entered_details",
                                    activity.getMobileNumber(),
                                    activity);
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });

            // Sends the screen-view event; the isTrueCallerFlow branch adds a type value, and the
            // other branch sends the same event without it.
            if (activity.isTrueCallerFlow()) {
                //init common analytics data
                Global
                        .getInstance()
                        .getAnalyticsHelper()
                        .init()
                        .withScreenName("onboarding")
                        .withOrigin(activity.getOrigin())
                        .withType("truecaller")
                        .sendScreenViewedEvent(activity);
            } else {
                //init common analytics data
                Global
                        .getInstance()
                        .getAnalyticsHelper()
                        .init()
                        .withScreenName("onboarding")
                        .withOrigin(activity.getOrigin())
                        .sendScreenViewedEvent(activity);
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Checks the name before the email and stops at the first failure, so at most one field gets
     * an error and focus at a time. Any exception gives false.
     */
    private boolean validateInputs() {
        try {

            String name = nameInput.getText().toString().trim();
            if (name == null || Utils.isEmpty(name)) {
                activity.setEditTextError(nameLayout, getString(R.string.login_validation_name), null);
                nameInput.requestFocus();
                return false;
            }

            // Assigned before it is checked, so even an invalid email entry replaces the field.
            email = emailInput.getText().toString().trim();
            if (email == null || Utils.isEmpty(email) ||
                    (!Utils.validateEmail(email))) {
                activity.setEditTextError(emailLayout, getString(R.string.login_validation_email), null);
                emailInput.requestFocus();
                return false;
            }

            return true;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return false;
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

                // Ignores replies that arrive after the fragment is no longer added.
                if (!isAdded()) return;

                dismissProgress();

                // If the activity is finishing or not visible, it is finished instead of showing a
                // result.
                if (getWooplrActivity().isFinishing() || !getWooplrActivity().isActivityVisibleToUser()) {
                    getWooplrActivity().finish();
                    return;
                }

                // Reply codes: 1 means success, 2 means a server error with an optional message in
                // obj, 3 means a network error.
                if (msg.what == 1) {
                    //update name api successful, open the success screen
                    Utils.openLoginSignupSuccessScreen(
                            activity,
                            "onboarding",
                            activity.getDeeplink(),
                            activity.getNordaliaPushOpenReqModel(),
                            firstName,
                            true,
                            activity.isTrueCallerFlow()
                    );
                    // The login activity is finished once the success screen has been opened.
                    activity.finish();
                } else if (msg.what == 3) {
                    showShortToast(Global.NETWOR_ERROR);
                } else if (msg.what == 2) {
                    // Shows the text in obj when it is non-empty; otherwise a generic error
                    // message.
                    if (msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
                        showShortToast(msg.obj.toString());
                    } else {
                        //show generic error message
                        showShortToast(activity.getString(R.string.something_went_wrong));
                    }
                }

            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending update request by the same tag both ApiUtils calls use, so no reply
        // is handled after the view is gone.
        cancelTasksWithTag("update_name_api_req");
    }
}
