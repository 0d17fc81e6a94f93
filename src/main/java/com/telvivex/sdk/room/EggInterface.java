/*
 * Calls an egg panel makes on its host: open payment, close the panel, and get the Handler.
 */
package com.telvivex.sdk.room;

import android.os.Handler;

public interface EggInterface {
	public void gotoPayActivity();
	public void hideEggFragment();
	public Handler getHandler();
}
