/*
 * A single callback that tells the share detail view to add one play.
 */
package com.telvivex.sdk.handler;

/**
 * Handed by ShareDetailFragment to its activity, which calls it when the share is played.
 */
public interface ShareDetalTab1Handler {
	public void playNumPlusOne();
}
