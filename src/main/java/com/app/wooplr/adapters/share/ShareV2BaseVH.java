/*
 * Base list-row holder for the share screen that keeps the ShareHelper for subclasses. All four
 * setUp overloads here do nothing, so each subclass overrides only the overload its row uses.
 */
package com.app.wooplr.adapters.share;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.activities.ShareActivityV2;

public class ShareV2BaseVH extends RecyclerView.ViewHolder {

    protected ShareActivityV2.ShareHelper shareHelper;

    public ShareV2BaseVH(ShareActivityV2.ShareHelper shareHelper, View itemView) {
        super(itemView);
        this.shareHelper = shareHelper;
    }

    public void setUp(Boolean isFavourite){}

    public void setUp(boolean isExpanded, float collpaseParallaxMultiplierInverse){}

    public void setUp(boolean expanded, int layoutHeight) {

    }

    public void setUp(int layoutHeight) {

    }
}
