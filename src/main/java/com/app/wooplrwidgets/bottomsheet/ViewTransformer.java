/*
 * Lets a BottomSheetLayout transform its sheet view and choose a dim alpha from the animation
 * progress and the expanded and hidden offsets.
 */
package com.app.wooplrwidgets.bottomsheet;

import android.view.View;

public interface ViewTransformer {

	public void transformView(float animationProgress,
			float expandedTransformY, float hiddenTransformY,
			BottomSheetLayout parent, View sheetView);

	public float getDimAlpha(float animationProgress,
			float expandedTransformY, float hiddenTransformY,
			BottomSheetLayout parent, View sheetView);
}
