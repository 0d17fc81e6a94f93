/*
 * Decodes one room message packet from a Netty buffer into public fields: a fixed binary header
 * followed by text content that fills the rest of the buffer.
 */
package com.telvivex.sdk.sockets;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;

public class AppSrvRoomMsg {

	public short nSize;
	public short nDataLen;
	public int dwRoomId;
	public int dwUserID;
	public int dwErrorCode;
	public int dwColor;
	public long n64TimeSend;
	
	public String mContent;

	public AppSrvRoomMsg() {
		nSize = 0;
		nDataLen = 0;
		dwRoomId = 0;
		dwUserID =0;
		dwErrorCode = 0;
		dwColor = 0;
		n64TimeSend = 0;
	}
	
	/**
	 * Reads from index 0 up to the buffer's capacity, ignoring its current indices. The header is
	 * 2+2+4*4+8 = 28 bytes, so a 40-byte buffer leaves 12 bytes that are decoded as UTF-8 content.
	 */
	public void SetData(ChannelBuffer btData)
	{
		int readableBytes = btData.capacity();
		btData.readerIndex(0);
		btData.writerIndex(readableBytes);
		this.nSize = btData.readShort();
		this.nDataLen = btData.readShort();
		this.dwRoomId = btData.readInt();
		this.dwUserID = btData.readInt();
		this.dwErrorCode = btData.readInt();
		this.dwColor = btData.readInt();
		this.n64TimeSend = btData.readLong();
		this.mContent = btData.readBytes(
				readableBytes - btData.readerIndex()).toString(Charset.forName("UTF-8"));
	}

}
