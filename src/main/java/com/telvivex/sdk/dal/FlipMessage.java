/*
 * Pairs a message's text with an Android Bitmap shown beside it. Both start null and are set
 * separately, so a reader must handle either one being missing.
 */
package com.telvivex.sdk.dal;

import android.graphics.Bitmap;

/**
 * A flying-screen message: its text and the gift picture shown with it.
 */
public class FlipMessage {

	private String message;
	private Bitmap giftBitmap;

	public FlipMessage() {
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Bitmap getGiftBitmap() {
		return giftBitmap;
	}

	public void setGiftBitmap(Bitmap giftBitmap) {
		this.giftBitmap = giftBitmap;
	}
}
