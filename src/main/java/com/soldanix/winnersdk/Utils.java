/*
 * Asks the input method manager to show the soft keyboard for a view; SHOW_IMPLICIT marks the
 * request as not made directly by the user.
 */
package com.soldanix.winnersdk;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {
	public static void showKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
