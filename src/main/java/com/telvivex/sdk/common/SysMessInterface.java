/*
 * Declares the two calls that turn the system-message dot on and off.
 */
package com.telvivex.sdk.common;

/**
 * Shows or hides the system-message dot.
 */
public interface SysMessInterface {
	void showSysMessageTips();

	void hideSysMessageTips();
}
