/*
 * Gives bottom sheets a linear dim and leaves the view transform to subclasses.
 */
package com.app.wooplrwidgets.bottomsheet;

import android.view.View;

public abstract class BaseViewTransformer implements ViewTransformer {

	public static final float MAX_DIM_ALPHA = 0.7f;

	@Override
	public float getDimAlpha(float expandProgress, float expandedOffset,
			float hiddenOffset, BottomSheetLayout parent, View sheetView) {
		// Progress equal to expandedOffset gives 0.7, and half of it gives 0.35.
		return (expandProgress / expandedOffset) * MAX_DIM_ALPHA;
	}

}
