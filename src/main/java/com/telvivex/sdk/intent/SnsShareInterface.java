/*
 * A single callback that asks the implementing screen to pop up its share view.
 */
package com.telvivex.sdk.intent;

public interface SnsShareInterface {
	public void popShareView();
}
