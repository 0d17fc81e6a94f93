/*
 * Holds one song order as the room screen lists it, built from either an order announced to the
 * room or the reply to the user's own order, so both sources share one shape; only the type can
 * change afterwards.
 */
package com.telvivex.sdk.sockets;

/**
 * One song order of the room: type 1 pending, 2 accepted, 3 rejected. createtime is in seconds.
 */
public class SongOrderDetail {
	private String orderID;
	private int songID;
	private int type;
	private long createtime;
	private String nickSrc;
	private String nickDes;

	/** An order announced to the room (code 53). */
	public SongOrderDetail(SongTagRemoteInfo info) {
		orderID = info.szOrderID;
		songID = info.nSongID;
		type = info.nType;
		createtime = info.n64Time;
		nickSrc = info.szNickName_Src;
		nickDes = info.szNickName_Des;
	}

	/** The user's own accepted request (code 52): pending until the host answers. */
	public SongOrderDetail(SongRequestReturn ret) {
		orderID = ret.szOrderID;
		songID = ret.nSongID;
		// The reply carries no order state, so the type is set to pending here whatever the host
		// later decides.
		type = 1;
		createtime = ret.n64Time;
		nickSrc = ret.szNickName_Src;
		nickDes = ret.szNickName_Des;
	}

	public String getOrderID() {
		return orderID;
	}

	public int getSongID() {
		return songID;
	}

	public int getType() {
		return type;
	}

	/**
	 * The only setter; every other field stays as the constructor copied it.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public long getCreatetime() {
		return createtime;
	}

	public String getNickSrc() {
		return nickSrc;
	}

	public String getNickDes() {
		return nickDes;
	}
}
