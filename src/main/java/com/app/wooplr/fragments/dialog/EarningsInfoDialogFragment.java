/*
 * Shows a dialog with one message about the processing period and an OK button that dismisses it.
 * newInstance stores days both in a field and in the arguments, and onViewCreated reads the
 * arguments back. This matters when Android recreates the fragment through its empty constructor,
 * since only the arguments survive.
 */
package com.app.wooplr.fragments.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.wooplr.R;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

/**
 * Explains the processing earnings: they stay in processing for the given number of days after
 * delivery, then count as confirmed.
 */
public class EarningsInfoDialogFragment extends DialogFragment {

    private static final String ARG_DAYS = "days";

    private int days;

    public static EarningsInfoDialogFragment newInstance(int days) {
        EarningsInfoDialogFragment earningsInfoDialogFragment = new EarningsInfoDialogFragment();
        earningsInfoDialogFragment.days = days;
        Bundle args = new Bundle();
        args.putInt(ARG_DAYS, days);
        earningsInfoDialogFragment.setArguments(args);
        return earningsInfoDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog gets its content, so it is set
        // while the dialog is being created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_earnings_info, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Resized on every start to full width and the height of its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (getArguments() != null) {
                // The current field value is the fallback when the key is absent.
                days = getArguments().getInt(ARG_DAYS, days);
            }
            WooplrTextView infoView = (WooplrTextView) view.findViewById(R.id.tvInfo);
            // days fills the number placeholder in the string resource; with days 7, the message
            // reads with 7 in it.
            infoView.setText(getString(R.string.dialog_earnings_info_processing_message, days));
            view.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
