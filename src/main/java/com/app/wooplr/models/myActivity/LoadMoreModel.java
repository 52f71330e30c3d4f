/*
 * Carries no data and only reports TYPE_LOAD_MORE, which selects the placeholder layout.
 */
package com.app.wooplr.models.myActivity;

/**
 * The placeholder row shown at the end of the list while older activities load.
 */
public class LoadMoreModel extends MyActivityBaseItem {

    @Override
    public int getType() {
        return TYPE_LOAD_MORE;
    }
}
