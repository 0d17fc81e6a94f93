/*
 * Builds a little-endian request packet carrying the user, the destination user, the package id,
 * the count and the room id.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class YhPackageRequest {
	public static final int PackageRequest_SIZE = 25;

	public short nSize;
	public short nDataLen;
	public int dwUserID;
	public int dwDestUserID;
	public int nPackageID;
	public int nPackageNum;
	public int dwRoomId;
	public String szData;

	public YhPackageRequest() {
		Init();
	}

	public void Init() {
		nSize = 0;
		nDataLen = 0;
		dwUserID = 0;
		dwDestUserID = 0;
		nPackageID = 0;
		nPackageNum = 0;
		dwRoomId = 0;
		szData = "";
	}

	/**
	 * The buffer's fixed capacity is nSize and 24 bytes are written, so nSize must be at least 24
	 * or a write throws IndexOutOfBoundsException. szData is not written.
	 */
	public ChannelBuffer GetData() {
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,
				nSize);
		btData.writeShort(nSize);
		btData.writeShort(nDataLen);
		btData.writeInt(dwUserID);
		btData.writeInt(dwDestUserID);
		btData.writeInt(nPackageID);
		btData.writeInt(nPackageNum);
		btData.writeInt(dwRoomId);

		return btData;

	}

}
