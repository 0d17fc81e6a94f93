/*
 * A single callback that lets the Live tab hide its channel grid fragment.
 */
package com.telvivex.sdk.handler;

/**
 * Lets the home shell tell the Live tab that the more-channel grid has closed.
 */
public interface RoomChannelHandler {
	void hideFragment();
}
