/*
 * Shows two tabs, add a new address and an address book, as fragments in one container, switching
 * them by showing and hiding within a shared FragmentTransaction field. Optional intent extras
 * (origin, product_id, sku_id, social_seller_price) are read on create. Selecting an address,
 * either from the list or right after adding one, forwards the incoming extras, the current sku
 * and price, and the address as JSON to CheckoutActivity for a result. A successful checkout
 * result may update the sku and price used for the next selection. The fragments call back through
 * newAddressAddedSuccess, onNoAddressAvailable, onAddressSelect and getProductId.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.fragments.AddEditAddressFragment;
import com.app.wooplr.fragments.AddressListFragment;
import com.app.wooplr.models.ecomm.EcommAddress;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class DeliveryAddressActivity extends WooplrBaseActivity implements View.OnClickListener {

  private AddressListFragment addressListFragment;
  private AddEditAddressFragment addAddressFragment;
  /**
   * Shared by showTab and removeFragment: removeFragment commits it and starts a fresh one, so
   * showTab's later add lands in the new transaction.
   */
  private FragmentTransaction fragmentTransaction;
  private LinearLayout addressTab, addressBookTab, saveContainer;
  private String origin, productId, skuId;
  /**
   * Stays 0 when the extra is absent; onActivityResult only replaces it with a positive value.
   */
  private double socialSellerPrice;
  /**
   * Name of the last tab shown; it is sent to checkout as "origin".
   */
  private String screenName;
  private WooplrCommonButton saveContinueButton;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_delivery_address);

    try {

      // Every extra is optional; missing ones leave the fields null or 0.
      if (getIntent() != null && getIntent().getExtras() != null) {

        if (getIntent().hasExtra("origin")) {
          origin = getIntent().getStringExtra("origin");
        }
        if (getIntent().hasExtra("product_id")) {
          productId = getIntent().getStringExtra("product_id");
        }
        if (getIntent().hasExtra("sku_id")) {
          skuId = getIntent().getStringExtra("sku_id");
        }
        if (getIntent().hasExtra("social_seller_price")) {
          socialSellerPrice = getIntent()
              .getDoubleExtra("social_seller_price", 0D);
        }
      }

      // register receiver for the order success broadcast
      LocalBroadcastManager.getInstance(this)
          .registerReceiver(orderSuccessReceiver, new IntentFilter("order_success_broadcast"));

      findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finish();
        }
      });

      saveContainer = findViewById(R.id.llSave);
      saveContinueButton = findViewById(R.id.tvSaveContinue);
      saveContinueButton.setOnClickListener(this);
      // Only the first step view is visible on this screen.
      findViewById(R.id.llStep1).setVisibility(View.VISIBLE);
      findViewById(R.id.llStep2).setVisibility(View.GONE);

      ((WooplrTextView) findViewById(R.id.tvTitle))
          .setText(getString(R.string.lbl_delivery_address));

      addressTab = findViewById(R.id.llTab1);
      addressBookTab = findViewById(R.id.llTab2);
      ((WooplrTextView) addressTab.findViewById(R.id.tvTabName))
          .setText(getString(R.string.lbl_plus_add_new));
      ((WooplrTextView) addressBookTab.findViewById(R.id.tvTabName))
          .setText(getString(R.string.lbl_my_address_book));
      addressTab.setOnClickListener(this);
      addressBookTab.setOnClickListener(this);
      // Both fragments are created once and reused; showTab adds each on first use and only shows
      // or hides it afterwards.
      addAddressFragment = AddEditAddressFragment.newInstance();
      addressListFragment = AddressListFragment.newInstance();

      // Opening through a simulated click runs tab styling, the fragment switch and analytics
      // through the same onClick path as a user tap.
      addressBookTab.performClick();
    }
    catch (Exception e) {
      WooplrLogger.d(e);
    }

  }

  /**
   * Method to display tab based on action call.
   *
   * @param from 1 shows the add address tab, anything else the address list
   */
  private void showTab(int from) {
    try {
      fragmentTransaction = getSupportFragmentManager().beginTransaction();

      // 1 selects the add-address fragment; any other value selects the address list, and
      // whichever of the two is not selected is hidden if added.
      if (from == 1) {
        if (addAddressFragment.isAdded()) {
          fragmentTransaction.show(addAddressFragment);
        }
        else {
          // A fragment already registered under this tag but not this instance is removed first,
          // so the container never holds two fragments with the same tag.
          removeFragment("Add New");
          fragmentTransaction.add(R.id.flFragmentContainer, addAddressFragment, "Add New");
        }
        if (addressListFragment.isAdded()) {
          fragmentTransaction.hide(addressListFragment);
        }
      }
      else {
        if (addressListFragment.isAdded()) {
          fragmentTransaction.show(addressListFragment);
        }
        else {
          removeFragment("Customer Address");
          fragmentTransaction
              .add(R.id.flFragmentContainer, addressListFragment, "Customer Address");
        }
        if (addAddressFragment.isAdded()) {
          fragmentTransaction.hide(addAddressFragment);
        }
      }
      fragmentTransaction
          .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
      // Committed once per call; the next showTab begins a new transaction.
      fragmentTransaction.commit();
    }
    catch (Exception e) {
      WooplrLogger.d(e);
    }
  }

  /**
   * Method used to remove an already added fragment with the given tag
   *
   * @param fragmentTag tag of the fragment to be removed
   */
  private void removeFragment(String fragmentTag) {
    // Declared outside the try so the catch can tell whether a fragment was found.
    Fragment f = null;
    try {
      f = getSupportFragmentManager().findFragmentByTag(fragmentTag);
      if (f != null) {
        fragmentTransaction.remove(f).commit();
        // A committed transaction cannot be committed again, so a new one is started for the
        // caller's remaining operations.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
      }
    }
    catch (Exception e) {
      WooplrLogger.d(e);
      if (f != null) {
        // After a failure a fresh transaction is begun only when a fragment was found; otherwise
        // the caller's transaction is left as is.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
      }
    }
  }

  /**
   * Called from add address fragment once new address is successfully added
   *
   * @param address added address
   */
  public void newAddressAddedSuccess(EcommAddress address) {
    try {
      // The list is refreshed only when already attached; an unattached list loads when first
      // added.
      if (addressListFragment != null && addressListFragment.isAdded()) {
        addressListFragment.refreshAddresses();
      }
      if (address != null) {
        // A newly added address is selected at once, which starts checkout.
        onAddressSelect(address);
      }
      // After 1500 ms the address book tab is shown again through the normal click path.
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          try {
            addressBookTab.performClick();
          }
          catch (Exception e) {
              WooplrLogger.d(e);
          }

        }
      }, 1500);
    }
    catch (Exception e) {
      WooplrLogger.d(e);
    }
  }

  @Override public void onClick(View view) {
    try {
      switch (view.getId()) {
      case R.id.llTab1:
        addressBookTab.setSelected(false);
        addressTab.setSelected(true);
        ((WooplrTextView) addressTab.findViewById(R.id.tvTabName))
            .setTextColor(getResources().getColor(R.color.black_light));
        ((WooplrTextView) addressBookTab.findViewById(R.id.tvTabName))
            .setTextColor(getResources().getColor(R.color.grey_dark));
        // The save bar is visible only on the add tab because its button drives
        // addAddressFragment.onSaveButtonClick.
        saveContainer.setVisibility(View.VISIBLE);
        showTab(1);
        screenName = "add_new_address";

        Global.getInstance().getAnalyticsHelper()
            .init()
            .withScreenName("add_new_address")
            .withOrigin(origin)
            .sendScreenViewedEvent(this);

        break;

      case R.id.llTab2:
        addressTab.setSelected(false);
        addressBookTab.setSelected(true);
        ((WooplrTextView) addressTab.findViewById(R.id.tvTabName))
            .setTextColor(getResources().getColor(R.color.grey_dark));
        ((WooplrTextView) addressBookTab.findViewById(R.id.tvTabName))
            .setTextColor(getResources().getColor(R.color.black_light));
        // The address book tab has no save action, so the bar is hidden.
        saveContainer.setVisibility(View.GONE);
        showTab(2);
        screenName = "address_list";

        Global.getInstance().getAnalyticsHelper()
            .init()
            .withScreenName("address_list")
            .withOrigin(origin)
            .sendScreenViewedEvent(this);

        break;

      case R.id.tvSaveContinue:
        if (addAddressFragment != null) {
          // On success the fragment calls back newAddressAddedSuccess.
          addAddressFragment.onSaveButtonClick();
        }
        break;
      }
    }
    catch (Exception e) {
      WooplrLogger.d(e);
    }
  }

  /**
   * Called when the list has nothing to show; switches to the add-address tab.
   */
  public void onNoAddressAvailable() {
    try {
      addressTab.performClick();
    }
    catch (Exception e) {
      WooplrLogger.d(e);
    }
  }

  /**
   * Called from address list fragment on address select
   *
   * @param address Address object that selected
   */
  public void onAddressSelect(EcommAddress address) {
    try {

      // The logged name is getName when non-empty, otherwise first name, a space and last name,
      // e.g. first "X" with no last name gives "X ".
      AnalyticsHelper.logAddressCRUDEvent(this, "select_address",
          address.getZip(), !Utils
              .isNonNullAndNonEmpty(address.getName()) ? address.getFirst_name() + " " + (
              Utils.isNonNullAndNonEmpty(address.getLast_name()) ?
                  address.getLast_name() :
                  "") : address.getName(), address.getPhone(), address.getId());

    Intent intent = new Intent(this, CheckoutActivity.class);
    if (getIntent().getExtras() != null) {
      // All incoming extras are copied so checkout also gets product_id and the rest; origin is
      // then overwritten with the current tab name.
      intent.putExtras(getIntent().getExtras());
    }
    intent.putExtra("origin", screenName);

      // sku_id and social_seller_price are replaced with this activity's values, which a previous
      // checkout result may have updated.
      if (intent.hasExtra("sku_id")) {
        intent.removeExtra("sku_id");
      }
      intent.putExtra("sku_id", skuId);
      if (intent.hasExtra("social_seller_price")) {
        intent.removeExtra("social_seller_price");
      }
      intent.putExtra("social_seller_price", socialSellerPrice);

    // The address travels as a JSON string.
    intent.putExtra("address", WooplrJSONParser.getInstance().toJSON(address));
    startActivityForResult(intent, CheckoutActivity.REQ_CODE);
    }
    catch (Exception e) {
      WooplrLogger.d(e);
    }
  }

  public String getProductId() {
    return productId;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only an OK result from CheckoutActivity counts; a non-empty sku and a positive price replace
    // the stored ones for the next selection.
    if (resultCode == RESULT_OK) {
      if (requestCode == CheckoutActivity.REQ_CODE) {
         try {
           if(data != null && data.getExtras() != null) {
             if (data.hasExtra("sku_id")) {
               String tempSkuId = data.getStringExtra("sku_id");
               if(Utils.isNonNullAndNonEmpty(tempSkuId)) {
                 skuId = tempSkuId;
               }
             }
             if (data.hasExtra("social_seller_price")) {
               double temp = data
                   .getDoubleExtra("social_seller_price", 0D);
               if(temp > 0) {
                 socialSellerPrice = temp;
               }
             }
           }
         }
         catch (Exception ex) {
           WooplrLogger.d(ex);
         }
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering is wrapped so an exception is logged rather than thrown from onDestroy.
    try {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(orderSuccessReceiver);
    }
    catch (Exception e) {
      WooplrLogger.d(e);
    }
  }


}
