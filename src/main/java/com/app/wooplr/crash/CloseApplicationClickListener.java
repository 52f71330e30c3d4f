/*
 * Click listener that asks CustomActivityOnCrash to close the application, passing it the error
 * activity it was built with.
 */
package com.app.wooplr.crash;

import android.view.View;

class CloseApplicationClickListener implements View.OnClickListener {

    final DefaultErrorActivity activity;

    CloseApplicationClickListener(DefaultErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CustomActivityOnCrash.closeApplication(activity);

    }

}
