/*
 * Builds a non-cancellable, untitled dialog on a transparent window, makes it full width once
 * shown, and wires both buttons after the layout is inflated. newInstance stores the checkout
 * activity as the listener, and only the Try again click calls back into it. Nothing goes into the
 * arguments bundle, so the listener is set only when the fragment comes from newInstance.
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
import com.app.wooplr.activities.CheckoutActivity;
import com.app.wooplrwidgets.Utils.WooplrLogger;

/**
 * Shown on checkout when the payment failed. "Try again" hands back to the listener, "Cancel" only
 * closes the dialog.
 */
public class PaymentFailureDialogFragment extends DialogFragment {

    public interface PaymentFailureDialogListener {
        void tryPaymentAgain();
    }

    /**
     * Kept in a plain field, so it exists only on this instance.
     */
    private PaymentFailureDialogListener listener;

    public static PaymentFailureDialogFragment newInstance(CheckoutActivity checkoutActivity) {
        PaymentFailureDialogFragment paymentFailureDialogFragment = new PaymentFailureDialogFragment();
        // CheckoutActivity is assigned to a PaymentFailureDialogListener field, so it must
        // implement that interface for this line to compile.
        paymentFailureDialogFragment.listener = checkoutActivity;
        return paymentFailureDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The title bar is removed here, before the inflated view becomes the dialog's content,
        // because window features can only be requested before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout draw its own background in place of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_payment_failure, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is sized after super.onStart, once the dialog exists: width fills the
            // screen and height follows the layout.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            view.findViewById(R.id.tvTryAgain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The dialog is dismissed before the listener runs, so it is closing
                        // whichever way the retry goes. With a null listener, Try again acts just
                        // like Cancel.
                        dismiss();
                        if (listener != null) {
                            listener.tryPaymentAgain();
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
            view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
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
