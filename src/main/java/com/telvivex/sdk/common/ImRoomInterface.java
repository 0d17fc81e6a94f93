/*
 * Declares entering a given group chat, passed as a GroupIm, and starting a chat search.
 */
package com.telvivex.sdk.common;

import com.telvivex.sdk.sqllite.GroupIm;

/**
 * Entering an IM group chat from the home shell.
 */
public interface ImRoomInterface {
	void doImInAction(GroupIm groupIm);

	void doSearchImAction();
}
