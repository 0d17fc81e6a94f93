/*
 * Declares the calls that open the more-channels grid with a list of channels, close it, register
 * the RoomChannelHandler, and switch the Live tab to a chosen Channel.
 */
package com.telvivex.sdk.common;

import com.telvivex.sdk.dal.Channel;
import com.telvivex.sdk.handler.RoomChannelHandler;

import java.util.List;

/**
 * The "more channels" grid over the Live tab and the tab it selects.
 */
public interface MoreChannelInterface {
	void popMoreChannelFragment(List<Channel> channels);

	void closeMoreChannelFragment();

	void setRoomChannelHandler(RoomChannelHandler handler);

	void selectChannelWithChannel(Channel channel);
}
