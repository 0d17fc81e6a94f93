/*
 * Reports whether the device runs Android 6.0 (API 23) or later.
 */
package com.soldanix.winnersdk;

import android.os.Build;

public class CheckPermission {
	/** Android 6.0 and later ask for dangerous permissions at run time. */
	public static boolean isAndroidM() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
