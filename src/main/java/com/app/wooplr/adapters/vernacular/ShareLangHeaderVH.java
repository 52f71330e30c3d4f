/*
 * Header row holder that binds nothing, keeping LanguageBaseVH's empty setUp.
 */
package com.app.wooplr.adapters.vernacular;

import android.view.View;

public class ShareLangHeaderVH extends LanguageBaseVH {

    public ShareLangHeaderVH(View itemView) {
        super(itemView);

    }
}
