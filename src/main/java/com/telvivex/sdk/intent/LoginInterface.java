/*
 * A single callback that asks the implementing screen to show its login prompt.
 */
package com.telvivex.sdk.intent;

public interface LoginInterface {
	public void showLoginAlert();
}
