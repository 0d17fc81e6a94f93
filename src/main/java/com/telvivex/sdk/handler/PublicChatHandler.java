/*
 * A single callback that takes one chat line, given as a javascript URL for the target view.
 */
package com.telvivex.sdk.handler;

/**
 * Receives chat lines for one chat web view (public, private or horn); each line is a
 * "javascript:..." URL for that view.
 */
public interface PublicChatHandler {
	void addMessage(String jsUrl);
}
