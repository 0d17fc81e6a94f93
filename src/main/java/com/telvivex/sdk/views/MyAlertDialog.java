/*
 * An AlertDialog.Builder that adds nothing; callers set title, message and buttons through the
 * standard methods.
 */
package com.telvivex.sdk.views;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's confirm dialog: a title, a message and OK / cancel buttons.
 */
public class MyAlertDialog {

	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
