/*
 * Decodes an attention response made of four consecutive ints (user id, room id, count, result)
 * from a Netty buffer.
 */
package com.telvivex.sdk.sockets;

import org.jboss.netty.buffer.ChannelBuffer;

public class AttentionResInfo {

	public int m_nUserId;
	public int m_nRoomId;
	public int mCount;
	public int mResult;
	
	public int getCount(){
		return mCount;
	}
	
	public int getResult(){
		return mResult;
	}

	public AttentionResInfo() {
		m_nUserId = 0;
		m_nRoomId = 0;
	}

	/**
	 * Rewinds to index 0 and needs at least 16 bytes; the fields are filled in wire order.
	 */
	public void SetData(ChannelBuffer btData) {
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());

		m_nUserId = btData.readInt();
		m_nRoomId = btData.readInt();
		mCount = btData.readInt();
		mResult = btData.readInt();
	}

}
