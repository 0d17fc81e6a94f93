/*
 * Pairs a horn line's text with an image URL; both are fixed at construction.
 */
package com.telvivex.sdk.dal;

/**
 * A horn (broadcast) line for the marquee: its text and an optional image URL.
 */
public class HornMess {

	private String text;
	private String imageUrl;

	public HornMess(String text, String imageUrl) {
		this.text = text;
		this.imageUrl = imageUrl;
	}
}
