/*
 * Edits a single address passed as JSON in the "address" extra and returns the edited address to
 * the caller. If the extra is missing, empty or parses to null, the activity finishes at once with
 * RESULT_CANCELED, as does the back button. An AddEditAddressFragment tagged "EditAddress" holds
 * the form; the save button delegates to it, and on success it calls editAddressSuccess, which
 * returns the address as JSON under the same key with RESULT_OK.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.fragments.AddEditAddressFragment;
import com.app.wooplr.models.ecomm.EcommAddress;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class EditAddressActivity extends WooplrBaseActivity {
  /**
   * Request code for callers that start this activity for a result.
   */
  public static final int REQ_CODE = 27;
  public static final String ADDRESS = "address";
  private AddEditAddressFragment editFragment;
  private EcommAddress address;
  private String origin;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_address);

    try {
      if (getIntent() != null && getIntent().getExtras() != null) {
        if (getIntent().hasExtra("origin")) {
          origin = getIntent().getStringExtra("origin");
        }

        String addressJson = null;
        if (getIntent().hasExtra(ADDRESS)) {
          addressJson = getIntent().getStringExtra(ADDRESS);
        }
        if (Utils.isNonNullAndNonEmpty(addressJson)) {
          address = WooplrJSONParser.getInstance().fromJSON(addressJson, EcommAddress.class);
        }
      }
      // Covers an absent extra, an empty string and a parse that yields null.
      if (address == null) {
        setResult(RESULT_CANCELED);
        finish();
        return;
      }

      findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          setResult(RESULT_CANCELED);
          finish();
        }
      });

      findViewById(R.id.tvSaveContinue).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (editFragment != null) {
            editFragment.onSaveButtonClick();
          }
        }
      });

      Global.getInstance().getAnalyticsHelper()
          .init()
          .withScreenName("edit_address")
          .withOrigin(origin)
          .sendScreenViewedEvent(this);

      // On recreation the fragment manager has already restored the tagged fragment, so it is
      // reused instead of replaced and its form state is kept.
      if (savedInstanceState != null) {
        editFragment = (AddEditAddressFragment) getSupportFragmentManager()
            .findFragmentByTag("EditAddress");
        if (editFragment != null) {
          return;
        }
      }
      // A new fragment is built from the parsed address only when none was restored.
      editFragment = AddEditAddressFragment.newInstance(address);
      FragmentTransaction fragmentTransaction =
          getSupportFragmentManager().beginTransaction()
              .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
      fragmentTransaction.replace(R.id.flFragmentContainer, editFragment, "EditAddress");
      fragmentTransaction.commit();
    }
    catch (Exception e) {
      WooplrLogger.d(e);
    }
  }

  public void editAddressSuccess(EcommAddress address) {
    try {
      Intent intent = new Intent();
      // The result uses the same ADDRESS key as the input extra.
      intent.putExtra(ADDRESS, WooplrJSONParser.getInstance().toJSON(address));
      setResult(RESULT_OK, intent);
      finish();
    }
    catch (Exception e) {
      WooplrLogger.d(e);
    }
  }
}
