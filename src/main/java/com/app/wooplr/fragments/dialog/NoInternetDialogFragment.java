/*
 * Shows the offline dialog, checks the connection again on retry, and ties its lifetime to the
 * host activity when asked. newInstance puts the three settings in both the fields and the
 * arguments, and onCreate reads them back from the arguments. retry decides whether to stay or
 * close, reopening home when needed, and onDismiss closes the host when finishActivity is set.
 * Every way the dialog closes, a successful retry or the back key, passes through onDismiss.
 */
package com.app.wooplr.fragments.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

/**
 * Tells that the device is offline, with a retry button. isMainActivity means the home screen was
 * closed for it, so a successful retry opens home again with the origin it had. finishActivity
 * means the host activity exists only to show this dialog, so it closes with the dialog.
 */
public class NoInternetDialogFragment extends DialogFragment {

    /**
     * Passed unchanged as the origin extra of the reopened home screen, null included.
     */
    private String origin;
    private boolean isMainActivity;
    private boolean finishActivity;

    public static NoInternetDialogFragment newInstance(String origin, boolean isMainActivity, boolean finishActivity) {
        NoInternetDialogFragment noInternetDialogFragment = new NoInternetDialogFragment();
        noInternetDialogFragment.origin = origin;
        noInternetDialogFragment.isMainActivity = isMainActivity;
        noInternetDialogFragment.finishActivity = finishActivity;
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate.
        args.putString("origin", origin);
        args.putBoolean("isMainActivity", isMainActivity);
        args.putBoolean("finishActivity", finishActivity);
        noInternetDialogFragment.setArguments(args);
        return noInternetDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fields start as null and false, so the arguments are where the
        // settings come back from.
        Bundle args = getArguments();
        if (args != null) {
            origin = args.getString("origin");
            isMainActivity = args.getBoolean("isMainActivity");
            finishActivity = args.getBoolean("finishActivity");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back closes the dialog, an outside touch does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_no_internet, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width and content height, applied on every start.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            view.findViewById(R.id.tvRetry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retry();
                }
            });
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Still offline: the dialog stays and the network message shows again. Online: the dialog
     * closes, home opens again when it was closed for this dialog.
     */
    private void retry() {
        try {
            // The check runs on every tap; while offline nothing else happens, so the user can
            // simply tap again.
            if (!Utils.isNetworkConnected(getActivity())) {
                Toast.makeText(getActivity(), Global.NETWOR_ERROR, Toast.LENGTH_SHORT).show();
                return;
            }
            // Home is started before dismiss, so when finishActivity is also set, the new screen
            // has already been requested by the time the host finishes.
            if (isMainActivity) {
                Intent intent = new Intent(getActivity(), InfluencerHomeActivity.class);
                intent.putExtra("origin", origin);
                startActivity(intent);
            }
            dismiss();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        try {
            // Runs for any dismiss, so the back key also closes a host that exists only for this
            // dialog; the null check covers a dismiss after the fragment has left its activity.
            if (finishActivity && getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
