/*
 * Callback that receives the BottomSheetLayout whose sheet was dismissed.
 */
package com.app.wooplrwidgets.bottomsheet;

public interface OnSheetDismissedListener {

		public void onDismissed(BottomSheetLayout bottomSheet);

}
