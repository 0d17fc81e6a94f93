/*
 * An AlertDialog.Builder subclass that adds nothing; callers set the question and the choices.
 */
package com.telvivex.sdk.views;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks whether to watch a shared host live or to see the shared videos.
 */
public class ShareOrRoomDialog {

	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
