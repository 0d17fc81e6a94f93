/*
 * A single callback that a marquee view fires once, after its last message.
 */
package com.telvivex.sdk.room;

/**
 * Told by a marquee view when it has shown all its messages.
 */
public interface StopInterface {
	public void onStopSurfaceAni();
}
