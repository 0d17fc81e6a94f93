/*
 * Keeps one login listener and one register listener in static fields, so a listener set through
 * any instance replaces the earlier one and stays reachable after this object is gone. Each
 * interface has success, failed and cancel callbacks that take a result string.
 */
package com.soldanix.winnersdk;

/**
 * Holds the game's sign-in and register callbacks. They are static because the sign-in pager is a
 * separate activity that reports to them when it finishes.
 */
public class WinnerLoginSDKListener {
	/**
	 * Package-private, so other SDK classes read them directly; each is null until its setter
	 * runs.
	 */
	static WinnerSDKStateLoginListener mWinnerSDKStateLoginListener;
	static WinnerSDKStateRegisListener mWinnerSDKStateRegisListener;

	public void setWinnerSDKLoginListener(WinnerSDKStateLoginListener listener) {
		mWinnerSDKStateLoginListener = listener;
	}

	public void setWinnerSDKRegisListener(WinnerSDKStateRegisListener listener) {
		mWinnerSDKStateRegisListener = listener;
	}

	public interface WinnerSDKStateLoginListener {
		void onWinnerSDKStateLoginSuccessListener(String strResult);

		void onWinnerSDKStateLoginFailedListener(String strResult);

		void onWinnerSDKStateLoginCancelListener(String strResult);
	}

	public interface WinnerSDKStateRegisListener {
		void onWinnerSDKStateRegisSuccessListener(String strResult);

		void onWinnerSDKStateRegisFailedListener(String strResult);

		void onWinnerSDKStateRegisCancelListener(String strResult);
	}
}
