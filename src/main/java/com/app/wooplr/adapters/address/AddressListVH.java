/*
 * Binds one saved delivery address into a list row and routes its three buttons back to the
 * fragment's helper. setUpAddressList first resets the reused views. For addresses that are not
 * serviceable, it then hides the deliver button and shows the error text. It fills in the name,
 * the phone prefixed with +91, and a single joined address line. The bound EcommAddress is stored
 * as the tag of the delete and edit views, and of the deliver button when serviceable. onClick
 * reads it back from the clicked view to open a delete confirmation, the edit screen, or the
 * deliver-to callback.
 */
package com.app.wooplr.adapters.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.app.wooplr.R;
import com.app.wooplr.fragments.AddressListFragment;
import com.app.wooplr.models.ecomm.EcommAddress;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class AddressListVH extends AddressListBaseVH implements View.OnClickListener {

    private WooplrTextView nameView;
    private WooplrTextView mobileView;
    private WooplrTextView addressView;
    private WooplrCommonButton deliverButton;
    private ImageView editIcon;
    private ImageView deleteIcon;
    private WooplrTextView errorView;

    public AddressListVH(AddressListFragment.AddressListHelper helper, View view) {
        super(helper, view);
        nameView = view.findViewById(R.id.tvName);
        mobileView = view.findViewById(R.id.tvMobile);
        addressView = view.findViewById(R.id.tvAddress);
        deliverButton = view.findViewById(R.id.tvDeliverToThis);
        editIcon = view.findViewById(R.id.ivEdit);
        deleteIcon = view.findViewById(R.id.ivDelete);
        errorView = view.findViewById(R.id.tvError);

        // This holder is the single listener for all three views, and onClick tells them apart by
        // view id.
        deleteIcon.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        deliverButton.setOnClickListener(this);
    }

    @Override
    public void setUpAddressList(EcommAddress address, int position) {
        super.setUpAddressList(address, position);

        try {
            // Holders are reused, so without this reset a row that last showed an unserviceable
            // address would keep its deliver button hidden.
            resetViews();

            if (!address.isAddressServiceable()) {
                deliverButton.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            } else {
                // Only serviceable addresses tag the deliver button; otherwise the button is GONE
                // and cannot be clicked.
                deliverButton.setTag(address);
            }

            nameView.setText(Utils.isNonNullAndNonEmpty(address.getName()) ? address.getName() : "");
            mobileView.setText(Utils.isNonNullAndNonEmpty(address.getPhone()) ? "+91 " + address.getPhone() : "");

            // Joins the non-empty parts with ", " and puts " - " before the zip. For example,
            // address1 "12 Main St", city "Pune" and zip "411001" give "12 Main St, Pune -
            // 411001".
            StringBuilder addressBuilder = new StringBuilder();
            if (Utils.isNonNullAndNonEmpty(address.getAddress1())) {
                addressBuilder.append(address.getAddress1());
            }
            if (Utils.isNonNullAndNonEmpty(address.getAddress2())) {
                addressBuilder.append(", " + address.getAddress2());
            }
            if (Utils.isNonNullAndNonEmpty(address.getLandmark())) {
                addressBuilder.append(", " + address.getLandmark());
            }
            if (Utils.isNonNullAndNonEmpty(address.getCity())) {
                addressBuilder.append(", " + address.getCity());
            }
            if (Utils.isNonNullAndNonEmpty(address.getProvince())) {
                addressBuilder.append(", " + address.getProvince());
            }
            if (Utils.isNonNullAndNonEmpty(address.getZip())) {
                addressBuilder.append(" - " + address.getZip());
            }

            addressView.setText(addressBuilder.toString().trim());

            deleteIcon.setTag(address);
            editIcon.setTag(address);

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void resetViews() {
        try {
            nameView.setText("");
            mobileView.setText("");
            addressView.setText("");
            deliverButton.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Before dispatching, the clicked view is passed to the activity's
            // disableViewTemporary with 1500 as the duration.
            helper.getActivity().disableViewTemporary(view, 1500);
            int id = view.getId();
            if (id == R.id.ivDelete) {
                showDeleteAlert((EcommAddress) view.getTag());
            } else if (id == R.id.ivEdit) {
                helper.openEditAddressScreen((EcommAddress) view.getTag());
            } else if (id == R.id.tvDeliverToThis) {
                helper.onDeliverToThisAddressClick((EcommAddress) view.getTag());
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public void showDeleteAlert(EcommAddress address) {
        try {
            // Nothing is deleted until the user picks Yes, which asks the helper to call the
            // delete API for this address. No only dismisses the dialog.
            new AlertDialog.Builder(helper.getActivity())
                    .setTitle(helper.getActivity().getString(R.string.me_tab_logout_alert_title)).setMessage(helper.getActivity().getString(R.string.msg_delete_address_alert))
                    .setPositiveButton(helper.getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The address parameter is captured by this anonymous listener, so it
                            // is the address that was bound when the delete icon was tapped.
                            helper.callAddressDeleteApi(address);
                        }
                    })
                    .setNegativeButton(helper.getActivity().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }
}
