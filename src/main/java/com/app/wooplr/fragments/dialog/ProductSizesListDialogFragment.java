/*
 * newInstance holds the SKU list, and onCreateDialog and onStart give an untitled, full-width
 * window on a transparent background. onViewCreated then wires the close button and fills llSizes
 * with one row per SKU from createSizeRow. The list is not put in the arguments bundle, so a
 * fragment made any other way has null skus and shows no rows. No cancel setting is changed, so
 * the default DialogFragment behaviour applies.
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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.wooplr.R;
import com.app.wooplr.models.ecomm.EcommProductSKU;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.List;

/**
 * Lists the sizes of a product, one row per SKU with a size. As on the size selection screen,
 * unavailable sizes are greyed out and an available size with stock 1 notes "1 left".
 */
public class ProductSizesListDialogFragment extends DialogFragment {

    private List<EcommProductSKU> skus;

    public static ProductSizesListDialogFragment newInstance(List<EcommProductSKU> skus) {
        ProductSizesListDialogFragment productSizesListDialogFragment = new ProductSizesListDialogFragment();
        productSizesListDialogFragment.skus = skus;
        return productSizesListDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_product_sizes_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            view.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            LinearLayout sizesLayout = (LinearLayout) view.findViewById(R.id.llSizes);
            if (Utils.isListNonNullAndNonEmpty(skus)) {
                for (EcommProductSKU sku : skus) {
                    // Each row catches its own errors, so one bad SKU does not stop the others.
                    try {
                        // SKUs with an empty size are skipped, so if no SKU has a size the list
                        // stays empty.
                        if (!Utils.isEmpty(sku.getSize())) {
                            sizesLayout.addView(createSizeRow(sku));
                        }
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
     * Builds one text row for a SKU. The row carries no layout params of its own, so addView gives
     * it the LinearLayout's defaults.
     */
    private View createSizeRow(EcommProductSKU sku) {
        WooplrTextView sizeView = new WooplrTextView(getActivity());
        // Converts 12 dp to pixels and truncates: density 2.0 gives 24 px, density 1.5 gives 18
        // px, and density 2.625 gives 31 px (31.5 truncated).
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        sizeView.setPadding(padding, padding, padding, padding);
        String text = StringUtils.removeNewLineChars(sku.getSize());
        // Unavailability wins over stock. For size "M": unavailable gives "M - " plus
        // lbl_out_of_stock in grey; available with stock 1 gives "M - 1 " plus lbl_left; available
        // with stock 2 or null stock gives just "M".
        if (!sku.getAvailable()) {
            text += " - " + getString(R.string.lbl_out_of_stock);
            sizeView.setTextColor(getResources().getColor(R.color.grey_light_12));
        } else {
            // The null check comes first because stock is boxed, and comparing a null with 1 would
            // unbox it and throw.
            if (sku.getStock() != null && sku.getStock() == 1) {
                text += " - 1 " + getString(R.string.lbl_left);
            }
            sizeView.setTextColor(getResources().getColor(R.color.black_light));
        }
        sizeView.setText(text);
        return sizeView;
    }
}
